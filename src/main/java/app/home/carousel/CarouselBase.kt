/*
 * Sealed feed-item base giving carousels a value, title and watch-all styling.
 */
package app.home.carousel

import app.feed.item.FeedItem

sealed class CarouselBase<T : Any>(
    open val value: T,
    open val title: String,
    open val watchAllText: String,
    open val watchAllTint: Int,
) : FeedItem
