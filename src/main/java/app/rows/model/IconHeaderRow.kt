/*
 * Row of type 3 holding only a URL string.
 */
package app.rows.model

data class IconHeaderRow(
    val URL: String,
) : Row(type = 3)
