package app.epg.genre

/**
 * By default the item is unselected and subgenresList and gaText are empty.
 */
class GenreItem(
    var name: Int,
    var displayName: String,
    val subgenresList: String = "",
    var selected: Boolean = false,
    val gaText: String = ""
)
