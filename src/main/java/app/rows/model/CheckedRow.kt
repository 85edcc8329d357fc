/*
 * Row of type 7 whose isOn flag can be changed in place.
 */
package app.rows.model

data class CheckedRow(
    val id: Int,
    val title: String,
    val subtitle: String?,
    var isOn: Boolean
) : Row(type = 7)
