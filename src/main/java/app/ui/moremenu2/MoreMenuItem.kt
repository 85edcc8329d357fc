/*
 * One menu entry; icon and tint are resource ids the adapter resolves.
 */
package app.ui.moremenu2

data class MoreMenuItem(
    val id: Int,
    val title: String,
    val icon: Int,
    val tint: Int
)
