/*
 * Supplies one fixed span set for a grid: columns from 1 to 6 and rows from 2 to 8. Each getter
 * returns its stored value unchanged.
 */
package app.ui.grid.span

class LargeSpans : SpanSizes {
    private val columnStart: Int = 1
    private val rowStart: Int = 2
    private val columnEnd: Int = 6
    private val rowEnd: Int = 8

    override fun getColumnStart(): Int {
        return columnStart
    }

    override fun getRowStart(): Int {
        return rowStart
    }

    override fun getColumnEnd(): Int {
        return columnEnd
    }

    override fun getRowEnd(): Int {
        return rowEnd
    }
}
