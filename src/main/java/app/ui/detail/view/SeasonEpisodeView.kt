/*
 * Feed item pairing one episode variant with its parent's id.
 */
package app.ui.detail.view

import app.catalog.content.ContentItemVariant
import app.feed.item.FeedItem

data class SeasonEpisodeView(
        val item: ContentItemVariant,
        val parentId: Long
) : FeedItem
