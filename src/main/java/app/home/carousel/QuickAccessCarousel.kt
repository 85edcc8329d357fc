package app.home.carousel

import app.feed.item.FeedItem
import nl.briberel.halo.dtos.modules.core.HaloContentBlock

/**
 * Model extending from a [FeedItem] containing the information
 * to identify the quick access elements of the first horizontal carousel.
 *
 */
data class QuickAccessCarousel(
    val items: List<HaloContentBlock>,
) : FeedItem
