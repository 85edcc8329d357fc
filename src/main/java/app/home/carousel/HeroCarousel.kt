package app.home.carousel

import app.feed.item.FeedItem
import app.content.model.ContentViewModel

/**
 * Model extending from a [FeedItem] containing the information
 * to identify the hero carousel.
 *
 */
data class HeroCarousel(
    var items: List<ContentViewModel>,
    var isLoaded: Boolean,
) : FeedItem
