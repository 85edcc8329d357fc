/*
 * Holds the configuration for a movies screen, parsed from JSON by a Moshi-generated adapter:
 * lists of error, genre and editorial-block modules, fifteen localized labels, an active filter
 * color and a highlighted genre category id. Each property has a default, so an absent key leaves
 * an empty list, an empty string or -1. Callers obtain an instance through get(), which passes
 * MODULE_ID to HaloBaseModule.resolve. comparisonFields() exposes every localized label to the
 * base class under its JSON key.
 */
package nl.briberel.halo.dtos.modules

import android.content.Context
import androidx.annotation.Keep
import app.halo.core.AppContext
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.briberel.halo.dtos.modules.base.HaloBaseModule
import nl.briberel.halo.dtos.modules.core.HaloEditorialBlock
import nl.briberel.halo.dtos.modules.core.HaloErrorModule
import nl.briberel.halo.dtos.modules.core.HaloGenreModule
import nl.briberel.halo.factories.ColorField
import nl.briberel.halo.factories.LocalizedField

/**
 * With generateAdapter = true, Moshi builds the adapter at compile time, and it uses these
 * constructor defaults for missing keys.
 */
@JsonClass(generateAdapter = true)
@Keep
data class HaloMoviesModule(

        @Json(name = "error_list")
        val errorList: List<HaloErrorModule> = emptyList(),

        @Json(name = "genre_list")
        val genreList: List<HaloGenreModule> = emptyList(),

        @Json(name = "editorial_blocks")
        val editorialBlocks: List<HaloEditorialBlock> = emptyList(),

        @LocalizedField
        @Json(name = "movies_title")
        val moviesTitleLabel: String = "",

        @LocalizedField
        @Json(name = "filter_picker_title")
        val filterTitleLabel: String = "",

        @LocalizedField
        @Json(name = "all_genres_option_label")
        val allGenresOptionLabel: String = "",

        @LocalizedField
        @Json(name = "genre_picker_title")
        val genrePickerTitle: String = "",

        @ColorField
        @Json(name = "filter_active_color")
        val filterActiveColor: Int = -1,

        @LocalizedField
        @Json(name = "filter_option_exclude_kids")
        val filterOptionExcludeKids: String = "",

        @LocalizedField
        @Json(name = "quality_filter_value")
        val qualityFilterField: String = "",

        @Json(name = "highlighted_genre_category_id")
        val highlightedGenreCategoryId: Int = -1,

        @LocalizedField
        @Json(name = "highlighted_genre_option_label")
        val highligtedGenreOptionLabel: String = "",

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
        @Json(name = "filter_picker_label")
        val filterPickerLabel: String = "",

        @LocalizedField
        @Json(name = "sort_picker_label")
        val sortPickerLabel: String = "",

        @LocalizedField
        @Json(name = "sort_option_newest_first")
        val sortOptionNewestFirst: String = "",

        @LocalizedField
        @Json(name = "sort_picker_title")
        val sortPickerTitle: String = ""

) : HaloBaseModule() {

    // Each key is the property's @Json name, and each lambda reads that label's current value. All
    // fifteen @LocalizedField strings appear here. The three lists, filterActiveColor and
    // highlightedGenreCategoryId are left out.
    override fun comparisonFields(): Map<String, () -> String> {
        return mapOf(
                "movies_title" to { moviesTitleLabel },
                "all_genres_option_label" to { allGenresOptionLabel },
                "highlighted_genre_option_label" to { highligtedGenreOptionLabel },
                "genre_picker_title" to { genrePickerTitle },
                "quality_filter_value" to { qualityFilterField },
                "sort_picker_label" to { sortPickerLabel },
                "filter_picker_label" to { filterPickerLabel },
                "sort_picker_title" to { sortPickerTitle },
                "sort_option_newest_first" to { sortOptionNewestFirst },
                "sort_option_rating_asc" to { sortOptionRatingAsc },
                "sort_option_rating_desc" to { sortOptionRatingDesc },
                "sort_option_title_asc" to { sortOptionTitleAsc },
                "sort_option_title_desc" to { sortOptionTitleDesc },
                "filter_option_exclude_kids" to { filterOptionExcludeKids },
                "filter_picker_title" to { filterTitleLabel }
        )
    }

    // Keeping the id and the lookup in the companion lets Java callers reach get() as a static
    // method.
    companion object Companion {

        /**
         * get() and name() both use this one id, so the id used for lookup always matches the name
         * the module reports.
         */
        private const val MODULE_ID = "MoviesModule"

        @JvmStatic
        @JvmOverloads
        fun get(context: Context = AppContext.context): HaloMoviesModule {
            // The lambda builds an instance from the defaults alone. Throws ClassCastException if
            // resolve returns another type for this id.
            return HaloBaseModule.resolve(context, MODULE_ID) { HaloMoviesModule() } as HaloMoviesModule
        }
    }

    // Returns the same id that get() passes to resolve.
    override fun name(): String {
        return MODULE_ID
    }
}
