/*
 * Row of type 6 whose isOn flag is read-only, unlike CheckedRow's.
 */
package app.rows.model

data class SwitchRow(
    val id: Int,
    val title: String,
    val subtitle: String?,
    val isOn: Boolean,
) : Row(type = 6)
