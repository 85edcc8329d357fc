/*
 * Generic one-way conversion. The in and out variance lets a Converter<Any, String> stand in where
 * a Converter<String, Any> is expected.
 */
package app.content.model2

interface Converter<in I, out O> {
    fun convert(input: I): O
}
