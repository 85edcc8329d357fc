/*
 * Holds the data for one home carousel: its content items, ordering index, tile style and link. It
 * is marked as content, and @JvmOverloads lets Java callers leave out trailing arguments that have
 * defaults.
 */
package nl.briberel.core.model.home

import androidx.annotation.Keep
import app.catalog.tile.style.TileStyle
import app.content.marker.ContentMarker
import app.content.model.ContentViewModel

/**
 * The requestedTime default is computed anew for each construction, and integer division truncates
 * it, so 1999 ms becomes 1.
 */
@Keep
data class CarouselModel @JvmOverloads constructor(
    var title: String = "",
    var items: List<ContentViewModel> = mutableListOf(),
    var index: Int = 0,
    var allUri: String = "",
    var layoutType: TileStyle = TileStyle.EPG_LARGE,
    var description: String? = null,
    var fake: Boolean = false,

    /**
     * Time in epoch seconds, defaults to the moment of creation.
     */
    var requestedTime: Long = System.currentTimeMillis() / 1000
) : ContentMarker
