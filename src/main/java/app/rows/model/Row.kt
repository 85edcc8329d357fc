/*
 * Sealed base for rows; each subclass passes its own fixed type number here.
 */
package app.rows.model

sealed class Row(
    val type: Int
)
