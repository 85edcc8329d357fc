/*
 * Lists every integer from start to end, ordered by absolute value; empty when start exceeds end.
 */
package app.util

import kotlin.math.abs

fun absoluteSortedRange(startPos: Int, endPos: Int): List<Int> {
    return (startPos..endPos)
        .sortedBy { abs(it) }
}
