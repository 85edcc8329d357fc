package app.kids.detail

/**
 * RecyclerView view types that will be shown inside the recycler view in the detail page
 *
 * - [TITLE] shows the title label of the list
 * - [TV] shows a tv show item
 * - [MOVIE] shows a movie item
 */
enum class KidsDetailViewType(viewType: Int) {
    /**
     * The adapter uses ordinal, not this constructor value, so reordering entries changes the view
     * type ids.
     */
    TITLE(0),
    TV(1),
    MOVIE(2),
    SEASON(3)
}
