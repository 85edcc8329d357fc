/*
 * Holds the sports module's configuration: editorial blocks, localized labels, a carousel color, a
 * default image and a genre list, read from JSON through a Moshi-generated adapter. Callers get an
 * instance through the companion's get methods. These ask HaloBaseModule.resolve for the module
 * under MODULE_ID and pass a factory that builds an all-defaults instance. comparisonFields
 * exposes the localized labels by their JSON keys, and genres() returns the genre list ordered by
 * name.
 */
package nl.briberel.halo.dtos.modules

import android.content.Context
import android.graphics.Color
import androidx.annotation.Keep
import app.halo.core.AppContext
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.briberel.halo.dtos.modules.base.HaloBaseModule
import nl.briberel.halo.dtos.modules.core.HaloEditorialBlock
import nl.briberel.halo.dtos.modules.core.HaloSportsGenreModule
import nl.briberel.halo.factories.ColorField
import nl.briberel.halo.factories.LocalizedField

/**
 * Every property has a default, so the generated adapter fills absent keys with empty strings,
 * empty lists or white.
 */
@Keep
@JsonClass(generateAdapter = true)
data class HaloSportsModule(

    @Json(name = "editorial_blocks")
    val editorialBlocks: List<HaloEditorialBlock> = emptyList(),

    @Json(name = "editorial_blocks_title")
    @LocalizedField
    val editorialTitleLabel: String = "",

    @Json(name = "editorials_error_message")
    @LocalizedField
    val editorialErrorLabel: String = "",

    @Json(name = "sports_title")
    @LocalizedField
    val screenTitleLabel: String = "",

    @ColorField
    @Json(name = "sports_carousel_more_color")
    val moreMenuColor: Int = Color.WHITE,

    @Json(name = "sports_carousel_more_label")
    @LocalizedField
    val moreMenuLabel: String = "",

    @Json(name = "empty_carousel_error_title_label")
    @LocalizedField()
    val emptyCarouselErrorTitle: String = "",

    @Json(name = "empty_carousel_error_subtitle_label")
    @LocalizedField
    val emptyCarouselErrorLabel: String = "",

    @Json(name = "all_genres_option_label")
    @LocalizedField
    val allGenresOption: String = "",

    @Json(name = "default_date_picker_text")
    @LocalizedField
    val defaultTimeLabel: String = "",

    @Json(name = "default_sport_image")
    val defaultSportsImage: String = "",

    @Json(name = "genre_list")
    val genre: List<HaloSportsGenreModule> = emptyList()

) : HaloBaseModule() {

    /**
     * Returns the same key that fromContext passes to resolve, so both must stay in step.
     */
    override fun name() = MODULE_ID
    private class GenreNameComparator : Comparator<HaloSportsGenreModule> {

        /**
         * Uses Kotlin's compareValues, so should genreName be null, it sorts before any non-null
         * name.
         */
        override fun compare(o1: HaloSportsGenreModule, o2: HaloSportsGenreModule) =
            compareValues(o1.genreName, o2.genreName)
    }

    /**
     * Covers only the eight localized strings and leaves out the color, image and lists. Each
     * lambda reads its property when invoked.
     */
    override fun comparisonFields(): Map<String, () -> String> =
        mapOf(
            "editorial_blocks_title" to { editorialTitleLabel },
            "editorials_error_message" to { editorialErrorLabel },
            "sports_title" to { screenTitleLabel },
            "sports_carousel_more_label" to { moreMenuLabel },
            "empty_carousel_error_title_label" to { emptyCarouselErrorTitle },
            "empty_carousel_error_subtitle_label" to { emptyCarouselErrorLabel },
            "all_genres_option_label" to { allGenresOption },
            "default_date_picker_text" to { defaultTimeLabel }
        )

    fun genres(): List<HaloSportsGenreModule> {
        // sortedWith is stable, so genres with equal names keep their JSON order. The list is
        // re-sorted on every call.
        return genre.sortedWith(GenreNameComparator()).toList()
    }

    companion object {
        private const val MODULE_ID = "SportsModule"

        @JvmStatic
        fun get(): HaloSportsModule {
            // Resolves against the application-wide AppContext.context, not a Context from the
            // caller.
            return fromContext(AppContext.context)
        }

        @JvmStatic
        fun get(context: Context): HaloSportsModule {
            return fromContext(context)
        }

        private fun fromContext(context: Context): HaloSportsModule {
            // The cast throws ClassCastException if resolve returns another module type for this
            // id.
            return HaloBaseModule.resolve(context, MODULE_ID, DefaultModuleFactory) as HaloSportsModule
        }

        // Supplies an instance with all defaults when no stored module is available
        private object DefaultModuleFactory : () -> HaloBaseModule {
            /**
             * Builds a fresh instance on each call.
             */
            override fun invoke(): HaloBaseModule {
                return HaloSportsModule()
            }
        }
    }
}
