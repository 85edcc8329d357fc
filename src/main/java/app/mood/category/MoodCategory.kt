/*
 * Three mood categories, each carrying a color id; fromIndex maps 0 and 1 directly and every other
 * index, including negatives, to PRICE.
 */
package app.mood.category

import app.intro.ColorIds

enum class MoodCategory(val color: Int) {

    INFORMATION(ColorIds.information),
    TYPE(ColorIds.type),
    PRICE(ColorIds.price);

    companion object {
        fun fromIndex(index: Int) = when (index) {
            0 -> INFORMATION
            1 -> TYPE
            else -> PRICE
        }
    }

}
