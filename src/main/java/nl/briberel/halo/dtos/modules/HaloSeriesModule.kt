/*
 * Holds the series screen texts read from JSON and the list of error modules. It is a
 * HaloBaseModule, so it exposes its localized strings through comparisonFields as lambdas keyed by
 * JSON name. A companion getInstance obtains the module from HaloBaseModule.resolve under the id
 * Seriesscreen and casts the result. An instance built with no arguments gets empty strings and an
 * empty error list.
 */
package nl.briberel.halo.dtos.modules

import android.content.Context
import androidx.annotation.Keep
import app.halo.core.AppContext
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.briberel.halo.dtos.modules.base.HaloBaseModule
import nl.briberel.halo.dtos.modules.core.HaloErrorModule
import nl.briberel.halo.factories.LocalizedField

/**
 * Series screen settings. The parameter order is the one HaloSeriesModuleJsonAdapter builds the
 * object with; absent keys keep the empty defaults.
 */
@JsonClass(generateAdapter = true)
@Keep
data class HaloSeriesModule(

        @LocalizedField
        @Json(name = "series_title")
        val seriesTitleField: String = "",

        @Json(name = "error_list")
        val errorList: List<HaloErrorModule> = emptyList(),

        @LocalizedField
        @Json(name = "no_results_error_message")
        val noResultsMessageField: String = "",

        @LocalizedField
        @Json(name = "quality_filter_value")
        val qualityFilterField: String = "",

        @LocalizedField
        @Json(name = "sort_option_newest_first")
        val sortOptionNewestFirst: String = "",

        @LocalizedField
        @Json(name = "sort_option_rating_asc")
        val sortOptionRatingAsc: String = "",

        @LocalizedField
        @Json(name = "sort_option_rating_desc")
        val sortOptionRatingDesc: String = "",

        @LocalizedField
        @Json(name = "sort_option_title_asc")
        val sortOptionTitleAsc: String = "",

        @LocalizedField
        @Json(name = "sort_option_title_desc")
        val sortOptionTitleDesc: String = "",

        @LocalizedField
        @Json(name = "sort_picker_label")
        val sortOptionLabel: String = "",

        @LocalizedField
        @Json(name = "sort_picker_title")
        val sortOptionTitle: String = "",

        @LocalizedField
        @Json(name = "filter_option_exclude_kids")
        val filterOptionExcludeKids: String = "",

        @LocalizedField
        @Json(name = "filter_option_include_kids")
        val filterOptionIncludeKids: String = "",

        @LocalizedField
        @Json(name = "filter_picker_label")
        val filterPickerLabel: String = "",

        @LocalizedField
        @Json(name = "filter_picker_title")
        val filterTitleLabel: String = ""

) : HaloBaseModule() {

    // Keys repeat the @Json names of the localized fields.
    override fun comparisonFields(): Map<String, () -> String> {
        // The map covers every LocalizedField property and leaves out errorList, the only
        // non-string one, which gives 14 entries. Each lambda reads its property when it is
        // invoked, not when the map is built. mapOf keeps insertion order, so iteration follows
        // the order written here.
        return mapOf(
                "series_title" to { seriesTitleField },
                "no_results_error_message" to { noResultsMessageField },
                "quality_filter_value" to { qualityFilterField },
                "sort_option_newest_first" to { sortOptionNewestFirst },
                "sort_option_rating_asc" to { sortOptionRatingAsc },
                "sort_option_rating_desc" to { sortOptionRatingDesc },
                "sort_option_title_asc" to { sortOptionTitleAsc },
                "sort_option_title_desc" to { sortOptionTitleDesc },
                "sort_picker_label" to { sortOptionLabel },
                "sort_picker_title" to { sortOptionTitle },
                "filter_option_exclude_kids" to { filterOptionExcludeKids },
                "filter_option_include_kids" to { filterOptionIncludeKids },
                "filter_picker_label" to { filterPickerLabel },
                "filter_picker_title" to { filterTitleLabel }
        )
    }

    companion object Companion {

        /**
         * Used by both getInstance and name(), so the id used for lookup and the id the module
         * reports are the same.
         */
        private const val MODULE_ID = "Seriesscreen"

        @JvmStatic
        @JvmOverloads
        fun getInstance(context: Context = AppContext.context): HaloSeriesModule =
                HaloBaseModule.resolve(context, MODULE_ID) { HaloSeriesModule() } as HaloSeriesModule
    }

    // Returns the same MODULE_ID that getInstance resolves with.
    override fun name(): String {
        return MODULE_ID
    }
}
