/*
 * Row of type 5 holding a single text string.
 */
package app.rows.model

data class TextRow(
    val text: String,
) : Row(type = 5)
