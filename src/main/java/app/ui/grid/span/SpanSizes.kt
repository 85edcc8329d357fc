/*
 * Declares the column and row start and end values each span set reports.
 */
package app.ui.grid.span

interface SpanSizes {
    fun getColumnStart(): Int
    fun getRowStart(): Int
    fun getColumnEnd(): Int
    fun getRowEnd(): Int
}
