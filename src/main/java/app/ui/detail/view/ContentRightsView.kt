/*
 * Feed item carrying a title, an icon and a visibility state for content rights.
 */
package app.ui.detail.view

import app.feed.item.FeedItem

data class ContentRightsView(
        val title: String = "",
        val icon: Int = -1,
        val state: Visibility = Visibility.INVISIBLE
) : FeedItem
