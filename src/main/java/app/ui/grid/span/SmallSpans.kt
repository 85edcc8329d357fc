/*
 * Supplies a fixed, smaller span set: columns from 1 to 3 and rows from 1 to 4. The getters return
 * these values as stored.
 */
package app.ui.grid.span

class SmallSpans : SpanSizes {
    private val columnStart: Int = 1
    private val rowStart: Int = 1
    private val columnEnd: Int = 3
    private val rowEnd: Int = 4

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
