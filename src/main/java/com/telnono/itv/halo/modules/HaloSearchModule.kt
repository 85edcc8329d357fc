package com.telnono.itv.halo.modules

import com.google.gson.annotations.SerializedName
import com.telnono.itv.halo.HaloManager
import com.telnono.itv.halo.LocalizedText

class HaloSearchModule : HaloBaseModule() {

    /**
     * Only entry point for reaching the configured search module; callers get the instance held by
     * HaloManager, not a new one.
     */
    companion object {
        fun find(): HaloSearchModule {
            // Runs the lookup on every call; nothing is cached here. The name must match the
            // registered module name character for character. If the lookup yields null or a
            // module of another type, the cast throws instead of returning null, so this should
            // only be called once the modules are loaded.
            return HaloManager.getInstance().moduleWithName("Searchscreen") as HaloSearchModule
        }
    }

    /**
     * Label for series
     */
    @SerializedName("series_label")
    var seriesLabel: LocalizedText? = null

    /**
     * Main title of the Search Bar
     */
    @SerializedName("search_menu_title_label")
    var searchMenuTitleLabel: LocalizedText? = null

    /**
     * Text on the cancel button
     */
    @SerializedName("search_cancel_label")
    var searchCancelLabel: LocalizedText? = null

    /**
     * The placeholder field for search
     */
    @SerializedName("search_menu_field_placeholder")
    var searchMenuFieldPlaceholder: LocalizedText? = null

    /**
     * The Hex of the divider color
     */
    @SerializedName("search_menu_divider_color")
    var searchMenuDividerColor: String? = null

    /**
     * The number to restrict max items.
     */
    @SerializedName("search_vod_max_results")
    var searchVodMaxResults: Int? = null

    /**
     * The number to restrict max items.
     */
    @SerializedName("search_live_max_results")
    var searchLiveMaxResults: Int? = null

    /**
     * The number of max items shown for search results
     */
    @SerializedName("search_results_max_items_shown")
    var searchResultsMaxItemsShown: Int? = null

    /**
     * The Copy for no Results Text
     */
    @SerializedName("search_results_no_results_text")
    var searchResultsNoResultsText: LocalizedText? = null

    /**
     * The Label for the Vod sticky header
     */
    @SerializedName("search_results_sticky_label_ondemand")
    var searchResultsStickyLabelVodLabel: LocalizedText? = null

    /**
     * The Label for the Channels sticky header
     */
    @SerializedName("search_results_sticky_label_channels")
    var searchResultsStickyLabelChannelsLabel: LocalizedText? = null

    /**
     * The Label for the TvGuide sticky header
     */
    @SerializedName("search_results_sticky_label_tvguide")
    var searchResultsStickyLabelTvGuideLabel: LocalizedText? = null

    /**
     * The Label for the "Search for" search history portion
     */
    @SerializedName("search_history_search_for")
    var searchForLabel: LocalizedText? = null

    /**
     * The Hex for the color to use on the "Search for" search history portion
     */
    @SerializedName("search_history_action_button_text_color")
    var searchForButtonTextColor: String? = null

    /**
     * The Label for the delete button available on the "Search History" cells
     */
    @SerializedName("search_history_delete")
    var searchHistoryDeleteLabel: LocalizedText? = null

    /**
     * The Label for the "Delete History" available on the "Search History" cells
     */
    @SerializedName("search_history_delete_all")
    var searchHistoryDeleteAllLabel: LocalizedText? = null

    /**
     * The Hex for the text color of the delete action on the "Search History" cells
     */
    @SerializedName("search_history_item_delete_text_color")
    var searchHistoryDeleteTextColor: String? = null

    /**
     * The Hex for the background color of the delete action on the "Search History" cells
     */
    @SerializedName("search_history_item_delete_background_color")
    var searchHistoryDeleteBackgroundColor: String? = null

    /**
     * The paging page size for search results
     */
    @SerializedName("search_results_page_size")
    var searchResultsPageSize: Int = 0

    /**
     * The quality query param to add to filter vod result images.
     */
    @SerializedName("qualityFilterValue")
    var qualityFilterValue: String? = null

    /**
     * The max number of search history entries
     */
    @SerializedName("search_history_max_limit")
    var searchHistoryMaxLimit: Int? = null

    /**
     * The url to the search empty icon graphic
     */

    @SerializedName("search_history_empty_graphic")
    var searchHistoryEmptyGraphic: String? = null

    /**
     * The title label for the empty search history state
     */
    @SerializedName("search_history_empty_title")
    var searchHistoryEmptyTitleLabel: LocalizedText? = null

    /**
     * The subtitle label for the empty search history state
     */
    @SerializedName("search_history_empty_subtitle")
    var searchHistoryEmptySubtitleLabel: LocalizedText? = null

    /**
     * The Label for the past sticky header
     */
    @SerializedName("search_results_sticky_label_past")
    var searchResultsStickyLabelPast: LocalizedText? = null

    /**
     * The Label for the future sticky header
     */
    @SerializedName("search_results_sticky_label_future")
    var searchResultsStickyLabelfuture: LocalizedText? = null

    /**
     * The text to show when a search result has no more item for more results for channels.
     */
    @SerializedName("search_more_results_channel_text")
    var searchMoreResultsChannelText: LocalizedText? = null

    /**
     * The title to show when a more resutls is presented for channels.
     */
    @SerializedName("search_more_results_title_channels")
    var searchMoreResultsTitleChannels: LocalizedText? = null

    /**
     * The title to show when a more resutls is presented for past.
     */
    @SerializedName("search_more_results_title_past")
    var searchMoreResultsTitlePast: LocalizedText? = null

    /**
     * The title to show when a more resutls is presented for future.
     */
    @SerializedName("search_more_results_title_future")
    var searchMoreResultsTitleFuture: LocalizedText? = null

    /**
     * The title to show when a more resutls is presented for live.
     */
    @SerializedName("search_more_results_title_live")
    var searchMoreResultsTitleLive: LocalizedText? = null


    /**
     * The title to show when a more results is presented for vod.
     */
    @SerializedName("search_more_results_title_vod")
    var searchMoreResultsTitleVod: LocalizedText? = null

    /**
     * The text to show when a search result has no more item for more results for live.
     */
    @SerializedName("search_more_results_live_text")
    var searchMoreResultsLiveText: LocalizedText? = null

    /**
     * The text to show when a search result has no more item for more results for vod.
     */
    @SerializedName("search_more_results_vod_text")
    var searchMoreResultsVodText: LocalizedText? = null

    /**
     * The text to show when a search result has no more item for more results for past
     */
    @SerializedName("search_more_results_past_text")
    var searchMoreResultsPast: LocalizedText? = null

    /**
     * The text to show when a search result has no more item for more results for future.
     */
    @SerializedName("search_more_results_future_text")
    var searchMoreResultsFuture: LocalizedText? = null

    /**
     * @return return the search more results future text
     */
    fun searchMoreResultsFutureText(): String? = returnText(searchMoreResultsFuture)

    /**
     * @return return the search more results past text
     */
    fun searchMoreResultsPastText(): String? = returnText(searchMoreResultsPast)

    /**
     * @return return the search more results vod text
     */
    fun searchMoreResultsVodText(): String? = returnText(searchMoreResultsVodText)

    /**
     * @return return the search more results live text
     */
    fun searchMoreResultsLiveText(): String? = returnText(searchMoreResultsLiveText)

    /**
     * @return return the search more results title vod
     */
    fun searchMoreResultsTitleVod(): String? = returnText(searchMoreResultsTitleVod)

    /**
     * @return return the search more results title live
     */
    fun searchMoreResultsTitleLive(): String? = returnText(searchMoreResultsTitleLive)

    /**
     * @return return the search more results title future
     */
    fun searchMoreResultsTitleFuture(): String? = returnText(searchMoreResultsTitleFuture)

    /**
     * @return return the search more results title past
     */
    fun searchMoreResultsTitlePast(): String? = returnText(searchMoreResultsTitlePast)

    /**
     * @return return the search more results title channels
     */
    fun searchMoreResultsTitleChannels(): String? = returnText(searchMoreResultsTitleChannels)

    /**
     * @return return the search more results channel text
     */
    fun searchMoreResultsChannelText(): String? = returnText(searchMoreResultsChannelText)

    /**
     * @return Returns the sticky label for the future section
     */
    fun searchResultsStickyLabelFuture(): String? = returnText(searchResultsStickyLabelfuture)

    /**
     * @return Returns the sticky label for the past section
     */
    fun searchResultsStickyLabelPast(): String? = returnText(searchResultsStickyLabelPast)

    /**
     * @return Returns the title label for the empty search history placeholder
     */
    fun searchHistoryEmptyTitleLabel(): String? = returnText(searchHistoryEmptyTitleLabel)

    /**
     * @return Returns the sub title label for the empty search history placeholder
     */
    fun searchHistoryEmptySubtitleLabel(): String? = returnText(searchHistoryEmptySubtitleLabel)

    /**
     * @return Returns the main label for the results of the TV Guide sticky header
     */
    fun searchResultsStickyLabelTvGuideLabel(): String? = returnText(searchResultsStickyLabelTvGuideLabel)

    /**
     * @return Returns the main label for the results of the channel sticky header
     */
    fun searchResultsStickyLabelChannelsLabel(): String? = returnText(searchResultsStickyLabelChannelsLabel)

    /**
     * @return Returns the main label for the results of the vod sticky header
     */
    fun searchResultsStickyLabelVodLabel(): String? = returnText(searchResultsStickyLabelVodLabel)

    /**
     * @return the main label for the Search Results when there are no results
     */
    fun searchResultsNoResultsText(): String? = returnText(searchResultsNoResultsText)

    /**
     * @return the place hodler copy for the field where the User write his search query.
     */
    fun searchMenuFieldPlaceholder(): String? = returnText(searchMenuFieldPlaceholder)

    /**
     * @return the text for the delete button on the "Search History" cells.
     */
    fun searchHistoryDeleteLabel(): String? = returnText(searchHistoryDeleteLabel)

    /**
     * @return the main title of the search bar.
     */
    fun searchMenuTitleLabel(): String? = returnText(searchMenuTitleLabel)

    /**
     * @return the Copy for the Search Cancel Button
     */
    fun searchCancelLabel(): String? = returnText(searchCancelLabel)

    /**
     * @return the Copy for the "Delete History" action
     */
    fun searchHistoryDeleteAllLabel(): String? = returnText(searchHistoryDeleteAllLabel)

    /**
     * @return the label for series
     */
    fun seriesLabel(): String? = returnText(seriesLabel)

    /**
     * @return the Search History Button title
     */
    fun searchForLabel(): String? = returnText(searchForLabel);
}
