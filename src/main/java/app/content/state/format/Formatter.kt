/*
 * Turns one input into display text; the in variance lets a Formatter<Any> stand in for a
 * Formatter<ContentModel>.
 */
package app.content.state.format

interface Formatter<in T> {

    fun format(input: T): String
}
