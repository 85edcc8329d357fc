/*
 * Holds a watch screen's labels and background colors as a JSON-mapped data class whose defaults,
 * empty strings and -1, fill any absent field. It plugs into HaloBaseModule by reporting its id
 * and label comparison fields, and get resolves it through HaloBaseModule.resolve with a factory
 * that builds the all-default instance.
 */
package nl.briberel.halo.dtos.modules

import android.content.Context
import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.halo.core.AppContext
import nl.briberel.halo.dtos.modules.base.HaloBaseModule
import nl.briberel.halo.factories.ColorField
import nl.briberel.halo.factories.LocalizedField

/**
 * Moshi's generated adapter maps the snake_case keys below and keeps the Kotlin default for any
 * key missing from the JSON.
 */
@JsonClass(generateAdapter = true)
@Keep
data class HaloWatchScreenModule(
    @LocalizedField
    @Json(name = "title_label")
    val titleLabel: String = "",

    @LocalizedField
    @Json(name = "tv_guide_label")
    val tvGuideLabel: String = "",

    @LocalizedField
    @Json(name = "watch_tv_label")
    val watchTvLabel: String = "",

    @LocalizedField
    @Json(name = "series_label")
    val seriesLabel: String = "",

    @LocalizedField
    @Json(name = "primetime_label")
    val primetimeLabel: String = "",

    @LocalizedField
    @Json(name = "sports_label")
    val sportsLabel: String = "",

    @LocalizedField
    @Json(name = "movies_label")
    val moviesLabel: String = "",

    @ColorField
    @Json(name = "sports_background_color")
    val sportsBackgroundColor: Int = -1,

    @ColorField
    @Json(name = "movies_background_color")
    val moviesBackgroundColor: Int = -1,

    @ColorField
    @Json(name = "tv_guide_background_color")
    val tvGuideBackgroundColor: Int = -1,

    @ColorField
    @Json(name = "watch_tv_background_color")
    val watchTvBackgroundColor: Int = -1,

    @ColorField
    @Json(name = "series_background_color")
    val seriesBackgroundColor: Int = -1,

    @ColorField
    @Json(name = "primetime_background_color")
    val primetimeBackgroundColor: Int = -1,

    ) : HaloBaseModule() {

    override fun name(): String = MODULE_ID

    /**
     * Only the seven label fields are listed, so color values take no part in comparison; each
     * lambda reads its property when called, not when the map is built.
     */
    override fun comparisonFields(): Map<String, () -> String> = mapOf(
        "title_label" to { titleLabel },
        "tv_guide_label" to { tvGuideLabel },
        "watch_tv_label" to { watchTvLabel },
        "series_label" to { seriesLabel },
        "primetime_label" to { primetimeLabel },
        "sports_label" to { sportsLabel },
        "movies_label" to { moviesLabel },
    )

    companion object {
        // Shared by name() and get so the reported id and the lookup key always match.
        private const val MODULE_ID = "WatchModule"

        object DefaultModuleFactory : () -> HaloBaseModule {
            /**
             * Builds a fresh instance on each call, with every field at its default.
             */
            override fun invoke(): HaloBaseModule {
                return HaloWatchScreenModule()
            }
        }

        // Loads the module for the given context, falling back to the application context
        @JvmStatic
        @JvmOverloads
        fun get(context: Context = AppContext.context): HaloWatchScreenModule {
            // The cast throws ClassCastException if resolve returns a module of another class.
            return HaloBaseModule.resolve(context, MODULE_ID, DefaultModuleFactory) as HaloWatchScreenModule
        }
    }
}
