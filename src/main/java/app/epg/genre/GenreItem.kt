/*
 * Holds a genre's id, display name, selection flag and optional texts.
 */
package app.epg.genre

class GenreItem(
    var id: Int,
    var displayName: String,
    val subgenresList: String = "",
    var isSelected: Boolean = false,
    val gaText: String = ""
)
