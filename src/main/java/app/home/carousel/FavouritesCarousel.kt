/*
 * Carousel of the user's favourites, whose overall state is read from its first item.
 */
package app.home.carousel

import app.content.model.ContentImages
import app.content.model.State

/**
 * Model extending from a [CarouselBase] containing the information
 * to identify the user favourites.
 *
 */
data class FavouritesCarousel(
    val items: List<State<ContentImages>>,
    override val title: String,
    override val watchAllText: String,
    override val watchAllTint: Int,
) : CarouselBase<List<State<ContentImages>>>(items, title, watchAllText, watchAllTint) {

    /**
     * Recomputed on each read from the first item only: an empty list or an Empty item gives
     * ERROR, so [Loading, Success] reports LOADING.
     */
    val state: CarouselState
        get() = when (items.firstOrNull()) {
            null -> CarouselState.ERROR
            is State.Empty -> CarouselState.ERROR
            is State.Loading -> CarouselState.LOADING
            is State.Success -> CarouselState.SUCCESS
        }

    enum class CarouselState {
        ERROR,
        LOADING,
        SUCCESS
    }
}
