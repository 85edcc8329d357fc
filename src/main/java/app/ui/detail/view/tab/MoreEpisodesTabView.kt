package app.ui.detail.view.tab

import app.catalog.content.ContentItemVariant
import app.feed.item.FeedItem
import app.ui.detail.view.EmptyView
import app.ui.detail.view.SeasonEpisodeView
import app.ui.detail.view.SeasonSelectorView
import nl.briberel.halo.dtos.modules.HaloDetailScreenModule

class MoreEpisodesTabView(
        items: List<ContentItemVariant>,
        parentId: Long,
        seasonNumber: Int,
        episodeNumbers: List<Int>?
) : TabView(HaloDetailScreenModule.get().moreEpisodesLabel) {

    val items: MutableList<FeedItem> = items.map { SeasonEpisodeView(it, parentId) }.toMutableList()

    /**
     * Show an empty placeholder without episodes, else put the season selector on top
     */
    init {
        if (this.items.isEmpty()) {
            this.items.add(EmptyView())
        } else {
            // The selector at index 0 shifts every episode by one, so three episodes give four
            // items.
            this.items.add(0, SeasonSelectorView(seasonNumber, episodeNumbers))
        }
    }

    /**
     * Get the number of items contained by the tab
     */
    override fun getViewType(): Int {
        // Includes the selector or placeholder, so right after init this is at least one.
        return items.size
    }

    /**
     * Add more episodes
     */
    fun addEpisodes(
            items: List<ContentItemVariant>,
            parentId: Long
    ) {
        // Appends at the end, keeping the selector at index 0; duplicates are not checked.
        this.items.addAll(items.map { SeasonEpisodeView(it, parentId) })
    }
}
