/*
 * Holds the search screen's settings (labels, colors, size limits and an empty-history graphic),
 * decoded from JSON with one property per key. Any key missing from the JSON keeps its default: an
 * empty string for text, or -1 for numbers and colors. Callers get an instance through the
 * companion's get methods. These ask HaloBaseModule.resolve for the module stored under MODULE_ID
 * and pass a factory for an all-defaults fallback. comparisonFields exposes most values as strings
 * keyed by their JSON names, for the base class to work with.
 */
package nl.briberel.halo.dtos.modules

import android.content.Context
import androidx.annotation.Keep
import app.halo.core.AppContext
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.briberel.halo.dtos.modules.base.HaloBaseModule
import nl.briberel.halo.factories.ColorField
import nl.briberel.halo.factories.LocalizedField

@JsonClass(generateAdapter = true)
@Keep
data class HaloSearchModule(
    @Json(name = "search_history_empty_graphic") val searchHistoryEmptyGraphic: String = "",
    @Json(name = "search_history_max_limit") val searchHistoryMaxLimit: Int = -1,
    @Json(name = "search_menu_divider_color") @ColorField val searchMenuDividerColor: Int = -1,
    @Json(name = "search_menu_field_placeholder") @LocalizedField val searchMenuFieldPlaceholder: String = "",
    @Json(name = "search_menu_title_label") @LocalizedField val searchMenuTitleLabel: String = "",
    @Json(name = "search_results_max_items_shown") val searchResultsMaxItemsShown: Int = -1,
    @Json(name = "search_results_no_results_text") @LocalizedField val searchResultsNoResultsText: String = "",
    @Json(name = "search_results_sticky_label_channels") @LocalizedField val searchResultsStickyLabelChannelsLabel: String = "",
    @Json(name = "search_results_sticky_label_ondemand") @LocalizedField val searchResultsStickyLabelVodLabel: String = "",
    @Json(name = "search_results_sticky_label_past") @LocalizedField val searchResultsStickyLabelPast: String = "",
    @Json(name = "search_results_sticky_label_future") @LocalizedField val searchResultsStickyLabelFuture: String = "",
    @Json(name = "search_history_empty_subtitle") @LocalizedField val searchHistoryEmptySubtitleLabel: String = "",
    @Json(name = "search_history_empty_title") @LocalizedField val searchHistoryEmptyTitleLabel: String = "",
    @Json(name = "search_history_delete") @LocalizedField val searchHistoryDeleteLabel: String = "",
    @Json(name = "search_history_delete_all") @LocalizedField val searchHistoryDeleteAllLabel: String = "",
    @Json(name = "search_cancel_label") @LocalizedField val searchCancelLabel: String = "",
    @Json(name = "search_history_search_for") @LocalizedField val searchForLabel: String = "",
    @Json(name = "search_more_results_channel_text") @LocalizedField val searchMoreResultsChannelText: String = "",
    @Json(name = "search_more_results_vod_text") @LocalizedField val searchMoreResultsVodText: String = "",
    @Json(name = "search_more_results_past_text") @LocalizedField val searchMoreResultsPast: String = "",
    @Json(name = "search_more_results_future_text") @LocalizedField val searchMoreResultsFuture: String = "",
    @Json(name = "search_more_results_title_channels") @LocalizedField val searchMoreResultsTitleChannels: String = "",
    @Json(name = "search_more_results_title_vod") @LocalizedField val searchMoreResultsTitleVod: String = "",
    @Json(name = "search_more_results_title_past") @LocalizedField val searchMoreResultsTitlePast: String = "",
    @Json(name = "search_more_results_title_future") @LocalizedField val searchMoreResultsTitleFuture: String = "",
    @Json(name = "search_results_page_size") val searchResultsPageSize: Int = -1,
    @Json(name = "search_history_item_delete_background_color") @ColorField val searchHistoryDeleteBackgroundColor: Int = -1,
    @Json(name = "search_history_item_delete_text_color") @ColorField val searchHistoryDeleteTextColor: Int = -1,
    @Json(name = "search_history_action_button_text_color") @ColorField val searchForButtonTextColor: Int = -1,
    @Json(name = "qualityFilterValue") val qualityFilterValue: String = "",
    @Json(name = "series_label") @LocalizedField val seriesLabel: String = ""
) : HaloBaseModule() {

    // Returns the same id that get passes to resolve, so an instance reports the id it was looked
    // up under.
    override fun name() = MODULE_ID

    // Of the 31 properties, 25 appear here. The four color fields, the empty-history graphic and
    // qualityFilterValue are left out. A property added to the constructor is not compared unless
    // an entry is added here as well.
    override fun comparisonFields(): Map<String, () -> String> {
        // Each key is the property's @Json name, and each value is a lambda that reads the
        // property when it is invoked. Int fields are turned into text. For example, a
        // searchResultsPageSize of 20 yields "20", and a missing key yields "-1".
        return mapOf(
            "search_history_max_limit" to { searchHistoryMaxLimit.toString() },
            "search_results_max_items_shown" to { searchResultsMaxItemsShown.toString() },
            "search_results_page_size" to { searchResultsPageSize.toString() },
            "search_history_search_for" to { searchForLabel },
            "search_cancel_label" to { searchCancelLabel },
            "search_history_delete_all" to { searchHistoryDeleteAllLabel },
            "search_history_delete" to { searchHistoryDeleteLabel },
            "search_menu_field_placeholder" to { searchMenuFieldPlaceholder },
            "search_menu_title_label" to { searchMenuTitleLabel },
            "search_results_no_results_text" to { searchResultsNoResultsText },
            "search_results_sticky_label_channels" to { searchResultsStickyLabelChannelsLabel },
            "search_results_sticky_label_ondemand" to { searchResultsStickyLabelVodLabel },
            "search_history_empty_subtitle" to { searchHistoryEmptySubtitleLabel },
            "search_history_empty_title" to { searchHistoryEmptyTitleLabel },
            "search_results_sticky_label_past" to { searchResultsStickyLabelPast },
            "search_results_sticky_label_future" to { searchResultsStickyLabelFuture },
            "search_more_results_channel_text" to { searchMoreResultsChannelText },
            "search_more_results_title_channels" to { searchMoreResultsTitleChannels },
            "search_more_results_title_past" to { searchMoreResultsTitlePast },
            "search_more_results_title_future" to { searchMoreResultsTitleFuture },
            "search_more_results_title_vod" to { searchMoreResultsTitleVod },
            "search_more_results_vod_text" to { searchMoreResultsVodText },
            "search_more_results_past_text" to { searchMoreResultsPast },
            "search_more_results_future_text" to { searchMoreResultsFuture },
            "series_label" to { seriesLabel }
        )
    }

    // Puts the lookup on the class itself, so callers never construct the module directly.
    companion object {

        /**
         * Shared by name() and both get overloads, so the id changes in one place only.
         */
        private const val MODULE_ID = "SearchModule"

        @JvmStatic
        fun get(): HaloSearchModule {
            // Uses the app-wide context from AppContext for callers that have no Context of their
            // own. It then takes the same path as the overload below.
            return get(AppContext.context)
        }

        /**
         * The context is handed straight to resolve. Passing a different context does not change
         * MODULE_ID or the fallback factory.
         */
        @JvmStatic
        fun get(context: Context): HaloSearchModule {
            // The factory builds an all-defaults instance. The cast throws ClassCastException if
            // resolve returns any other module type for this id.
            return HaloBaseModule.resolve(context, MODULE_ID, { HaloSearchModule() }) as HaloSearchModule
        }
    }
}
