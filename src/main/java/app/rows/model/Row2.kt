package app.rows.model

/**
 * Each subclass passes its own type, 0 to 7; keep every value unique.
 */
sealed class Row2(
    val type: Int
)

typealias Row = Row2
