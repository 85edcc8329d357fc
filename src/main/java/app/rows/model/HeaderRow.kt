/*
 * Row of type 0 carrying a title, a number and an isTAN flag.
 */
package app.rows.model

data class HeaderRow(
    val title: String,
    val isTAN: Boolean,
    val number: String,
) : Row(type = 0)
