/*
 * Holds the movies screen texts, filter and sort labels, genre list and error entries, which Gson
 * fills from the keys in each @SerializedName. Unlike the nullable login fields, every field
 * except the highlighted genre id starts with a non-null default: an empty LocalizedText, an empty
 * string or an empty list. That default remains when the JSON lacks the key. Text getters pass
 * these fields to the inherited returnText, and getOnErrorLabel chooses between the first error
 * entry and the no-data message. The companion fetches the instance registered as "Moviesscreen"
 * from the HaloManager singleton.
 */
package com.telnono.itv.halo.modules

import com.google.gson.annotations.SerializedName
import com.telnono.itv.halo.HaloManager
import com.telnono.itv.halo.LocalizedText

class HaloMoviesModule : HaloBaseModule() {

    @SerializedName("movies_title")
    var moviesTitleLabel: LocalizedText = LocalizedText()

    @SerializedName("quality_filter_value")
    var qualityFilterField: LocalizedText = LocalizedText()

    @SerializedName("highlighted_genre_option_label")
    var highligtedGenreOptionLabel: LocalizedText = LocalizedText()

    /**
     * This is null when the key is absent, because this Int has no default value.
     */
    @SerializedName("highlighted_genre_category_id")
    var highlightedGenreCategoryId: Int? = null

    /**
     * Read as a single string from the technical_packeges_ids key, whose spelling must match the
     * JSON or the field stays empty.
     */
    @SerializedName("technical_packeges_ids")
    var technicalPackageIds: String = ""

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

    @SerializedName("filter_active_color")
    var filterActiveColor: String = ""

    @SerializedName("all_genres_option_label")
    var allGenresOptionLabel: LocalizedText = LocalizedText()

    @SerializedName("error_list")
    var errorList: List<HaloErrorModule> = listOf()

    @SerializedName("filter_option_exclude_kids")
    var filterOptionExcludeKids: LocalizedText = LocalizedText()

    @SerializedName("filter_picker_title")
    var filterTitleLabel: LocalizedText = LocalizedText()

    /**
     * Genres parsed from genre_list; this stays an empty list when the key is absent.
     */
    @SerializedName("genre_list")
    var genreList: List<HaloGenreModule> = listOf()

    @SerializedName("genre_picker_title")
    var genrePickerTitle: LocalizedText = LocalizedText()

    @SerializedName("no_data_title")
    var noDataTitleMessage: LocalizedText = LocalizedText()

    @SerializedName("no_data_for_genre_message")
    var noDataForGenreMessage: LocalizedText = LocalizedText()

    @SerializedName("sort_picker_label")
    var sortPickerLabel: LocalizedText = LocalizedText()

    @SerializedName("sort_picker_title")
    var sortPickerTitle: LocalizedText = LocalizedText()

    /**
     * Retrieves the movies title
     */
    fun moviesTitleLabel(): String {
        return returnText(moviesTitleLabel)
    }

    /**
     * @return The first error message or the no data for genre message.
     */
    fun getOnErrorLabel(): String {
        // With an empty errorList the result is the no-data-for-genre text; with two entries only
        // the first entry's message() is used and the second is ignored.
        return if (errorList.isEmpty()) noDataForGenreMessage() else errorList[0].message()
    }

    /**
     * Retrieves the all genres option label
     */
    fun allGenresOptionLabel(): String {
        return returnText(allGenresOptionLabel)
    }

    /**
     * Highlighted Genre Label.
     */
    fun highligtedGenreOptionLabel(): String {
        return returnText(highligtedGenreOptionLabel)
    }

    /**
     * The title for the genre picker
     */
    fun genrePickerTitle(): String {
        return returnText(genrePickerTitle)
    }

    /**
     * Returns the quality filter values to show
     */
    fun getQualityFilter(): String {
        return returnText(qualityFilterField)
    }

    /**
     * No data message for a genre, also the fallback of [getOnErrorLabel].
     */
    fun noDataForGenreMessage(): String {
        return returnText(noDataForGenreMessage)
    }

    /**
     * The no data available title message.
     */
    fun noDataTitleMessage(): String {
        return returnText(noDataTitleMessage)
    }

    /**
     * The button label comes from sort_picker_label, while sortPickerTitle below reads
     * sort_picker_title.
     */
    fun sortPickerButtonTitle(): String {
        return returnText(sortPickerLabel)
    }

    fun sortPickerTitle(): String {
        return returnText(sortPickerTitle)
    }

    fun sortNewestFirst(): String {
        return returnText(sortOptionNewestFirst)
    }

    fun sortRatingAsc(): String {
        return returnText(sortOptionRatingAsc)
    }

    fun sortRatingDesc(): String {
        return returnText(sortOptionRatingDesc)
    }

    /**
     * Name A-Z and Z-A map to the title ascending and title descending sort labels.
     */
    fun sortNameAZ(): String {
        return returnText(sortOptionTitleAsc)
    }

    fun sortNameZA(): String {
        return returnText(sortOptionTitleDesc)
    }

    /**
     * Filter children
     */
    fun filterChildren(): String {
        return returnText(filterOptionExcludeKids)
    }

    /**
     * Filter title
     */
    fun filterTitle(): String {
        return returnText(filterTitleLabel)
    }

    /**
     * The movie configuration helper[HaloMoviesModule]
     */
    companion object {
        /**
         * The as-cast throws if the lookup under this key yields null or a module of another
         * class.
         */
        fun getMoviesModule(): HaloMoviesModule {
            return (HaloManager.getInstance().getModule("Moviesscreen") as HaloMoviesModule)
        }
    }
}
