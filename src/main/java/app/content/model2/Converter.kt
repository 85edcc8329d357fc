package app.content.model2

interface Converter<I, O> {
    fun convert(input: I): O
}
