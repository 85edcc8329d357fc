/*
 * Feed item for the season picker, holding the current season and optional episode numbers.
 */
package app.ui.detail.view

import app.feed.item.FeedItem

class SeasonSelectorView(
        val seasonNumber: Int,
        val episodeNumbers: List<Int>?
) : FeedItem
