/*
 * Holds a mood carousel's label, link and header items, marked as content. Only items can be
 * reassigned after construction.
 */
package nl.briberel.core.model.home

import androidx.annotation.Keep
import app.content.marker.ContentMarker
import app.content.model.CarouselHeader

@Keep
data class MoodsModel @JvmOverloads constructor(
    val label: String = "",
    val allUri: String = "",
    var items: List<@JvmSuppressWildcards CarouselHeader> = mutableListOf()
) : ContentMarker
