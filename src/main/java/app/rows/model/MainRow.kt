/*
 * Row of type 2 with an id, a title and an optional label.
 */
package app.rows.model

data class MainRow(
    val id: Int,
    val title: String,
    val label: String? = null,
) : Row(type = 2)
