/*
 * Row of type 4 whose icon and enabled flags default to true.
 */
package app.rows.model

data class SubRow(
    val id: Int,
    val title: String,
    val subtitle: String? = null,
    val hasIcon: Boolean = true,
    val isEnabled: Boolean = true,
) : Row(type = 4)
