package app.home.carousel

import app.feed.item.FeedItem
import app.zalrezo.MiniToolbarBlock

/**
 * Model extending from a [FeedItem] containing the information
 * to identify the items of the mini toolbar
 *
 */
data class MiniToolbar(
    val items: List<MiniToolbarBlock>,
) : FeedItem
