/*
 * Holds the series screen settings that Gson fills from CMS JSON by their SerializedName keys, and
 * keys missing from the JSON keep the defaults set here. Each LocalizedText field becomes a string
 * through returnText from HaloBaseModule on every read. The error getters read only the first
 * error_list entry and fall back when that list is empty.
 */
package com.telnono.itv.halo.modules

import com.google.gson.annotations.SerializedName
import com.telnono.itv.halo.HaloManager
import com.telnono.itv.halo.LocalizedText

/**
 * Module halo settings series.
 */
class HaloSeriesModule : HaloBaseModule() {

    companion object {
        /**
         * Helper to get the series module from the cms.
         *
         * @return a halo module with all series data.
         */
        fun getSeriesModule(): HaloSeriesModule {
            // The cast throws if the module stored under Seriesscreen is null or of another type,
            // so callers need that key registered with a HaloSeriesModule.
            return HaloManager.getInstance().getModule("Seriesscreen") as HaloSeriesModule
        }
    }

    @SerializedName("technical_packeges_ids")
    var technicalPackageIds: String = ""

    @SerializedName("series_title")
    var seriesTitleField: LocalizedText = LocalizedText()

    val title: String? get() = returnText(seriesTitleField)

    @SerializedName("sort_option_title_asc")
    var sortOptionTitleAsc: LocalizedText = LocalizedText()

    @SerializedName("sort_option_title_desc")
    var sortOptionTitleDesc: LocalizedText = LocalizedText()

    @SerializedName("sort_option_rating_asc")
    var sortOptionRatingAsc: LocalizedText = LocalizedText()

    @SerializedName("sort_option_rating_desc")
    var sortOptionRatingDesc: LocalizedText = LocalizedText()

    @SerializedName("sort_option_newest_first")
    var sortOptionNewestFirst: LocalizedText = LocalizedText()

    @SerializedName("sort_picker_label")
    var sortOptionLabel: LocalizedText = LocalizedText()

    @SerializedName("sort_picker_title")
    var sortOptionTitle: LocalizedText = LocalizedText()

    /**
     * Stays empty when the key is absent, and the getters below only ever read index 0.
     */
    @SerializedName("error_list")
    var errorList: List<HaloErrorModule> = emptyList()

    /**
     * Method used to get the onError description.
     *
     * @return the onError description.
     */
    fun getOnErrorLabel(): String? {
        // An empty list falls back to the no_results_error_message text, so an empty error_list
        // yields noResultsMessage instead of an error message.
        return if (errorList.isEmpty()) {
            noResultsMessage
        } else {
            errorList[0].message()
        }
    }

    /**
     * Method used to get the onError title.
     *
     * @return the onError title.
     */
    fun getOnErrorTitle(): String {
        // Unlike getOnErrorLabel, an empty list gives an empty string here rather than falling
        // back to noResultsTitle.
        return if (errorList.isEmpty()) {
            ""
        } else {
            errorList[0].title()
        }
    }

    @SerializedName("excluded_genres_filter_value")
    var excludedGenresFilterField: LocalizedText = LocalizedText()

    val excludedGenresFilter: String? get() = returnText(excludedGenresFilterField)

    @SerializedName("no_results_error_title")
    var noResultsTitleField: LocalizedText = LocalizedText()

    val noResultsTitle: String? get() = returnText(noResultsTitleField)

    @SerializedName("no_results_error_message")
    var noResultsMessageField: LocalizedText = LocalizedText()

    val noResultsMessage: String? get() = returnText(noResultsMessageField)

    @SerializedName("quality_filter_value")
    var qualityFilterField: LocalizedText = LocalizedText()

    val qualityFilter: String? get() = returnText(qualityFilterField)

    /**
     * Kept as the raw string from the JSON, not localized, and empty by default.
     */
    @SerializedName("filter_active_color")
    var filterActiveColor: String = ""

    fun sortPickerButtonTitle(): String? = returnText(sortOptionLabel)

    fun sortPickerTitle(): String? = returnText(sortOptionTitle)

    fun sortNewestFirst(): String? = returnText(sortOptionNewestFirst)

    fun sortRatingAsc(): String? = returnText(sortOptionRatingAsc)

    fun sortRatingDesc(): String? = returnText(sortOptionRatingDesc)

    /**
     * A to Z maps to the title ascending option, and sortNameZA maps to title descending.
     */
    fun sortNameAZ(): String? = returnText(sortOptionTitleAsc)

    fun sortNameZA(): String? = returnText(sortOptionTitleDesc)
}
