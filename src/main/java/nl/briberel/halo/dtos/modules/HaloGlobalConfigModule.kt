/*
 * Holds the app's global configuration from JSON: page numbers for API calls, tab bar titles,
 * colours and oblanorKey. Moshi's generated adapter builds an instance from the JSON keys. The
 * companion's get() loads the stored instance through HaloBaseModule.resolve under one fixed id.
 * The overrides give HaloBaseModule that id through name() and a map from selected keys to value
 * readers through comparisonFields().
 */
package nl.briberel.halo.dtos.modules

import android.content.Context
import android.graphics.Color
import androidx.annotation.Keep
import app.halo.core.AppContext
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.briberel.halo.dtos.modules.base.HaloBaseModule
import nl.briberel.halo.factories.ColorField
import nl.briberel.halo.factories.LocalizedField

@JsonClass(generateAdapter = true)
@Keep
data class HaloGlobalConfigModule(
    @Json(name = "homepage_api_call_for_63") @LocalizedField val homepagePageNumber: String = "3100",
    @Json(name = "sports_api_call") @LocalizedField val sportsPageNumber: String = "8287",
    @Json(name = "loading_spinner_color") @ColorField val loadingSpinnerColor: Int = Color.WHITE,
    @Json(name = "progress_bar_primary_color") @ColorField val primaryProgressBarColor: Int = Color.WHITE,
    @Json(name = "progress_bar_secondary_color") @ColorField val secondaryProgressBarColor: Int = Color.WHITE,
    @Json(name = "tabbar_home_title") @LocalizedField val tabbarHomeTitle: String = "",
    @Json(name = "tabbar_saved_title") @LocalizedField val tabbarSavedTitle: String = "",
    @Json(name = "tabbar_profile_title") @LocalizedField val tabbarProfileTitle: String = "",
    @Json(name = "tabbar_search_title") @LocalizedField val tabbarSearchTitle: String = "",
    @Json(name = "tabbar_watch_title") @LocalizedField val tabbarWatchTitle: String = "",
    @Json(name = "tabbar_opnames_title") @LocalizedField val tabbarOpnamesTitle: String = "",
    @Json(name = "tabbar_films_title") @LocalizedField val tabbarFilmsTitle: String = "",
    @Json(name = "tabbar_series_title") @LocalizedField val tabbarSeriesTitle: String = "",
    @Json(name = "tabbar_sports_title") @LocalizedField val tabbarSportsTitle: String = "",
    @Json(name = "tabbar_settings_title") @LocalizedField val tabbarSettingsTitle: String = "",
    @Json(name = "start_page_label") @LocalizedField val tabbarStartPageTitle: String = "",
    @Json(name = "watch_tv_label") @LocalizedField val tabbarWatchTvTitle: String = "",
    @Json(name = "tv_guide_label") @LocalizedField val tabbarTvGuideTitle: String = "",
    @Json(name = "tabbar_inactive_state_color") @ColorField val tabbarInactiveColor: Int = Color.WHITE,
    @Json(name = "tabbar_active_state_color") @ColorField val tabbarActiveColor: Int = Color.WHITE,
    @Json(name = "tv_selected_color") @ColorField val tvSelectedColor: Int = Color.WHITE,
    @Json(name = "oblanor_key") val oblanorKey: String = "",
    @Json(name = "play_button_dark_background_color") @ColorField val playButtonDarkBackgroundColor: Int = Color.WHITE
) : HaloBaseModule() {
    // From Java, @JvmOverloads adds a no-argument get() that uses AppContext.context. The cast
    // throws ClassCastException if resolve returns any other type for this id.
    companion object {
        /**
         * Used both as the lookup key in resolve() and as name(), so the two stay in step.
         */
        private const val MODULE_ID = "GlobalModule"

        // Loads the stored module, falling back to a default instance
        @JvmStatic
        @JvmOverloads
        fun get(context: Context = AppContext.context): HaloGlobalConfigModule =
            HaloBaseModule.resolve(context, MODULE_ID) { HaloGlobalConfigModule() } as HaloGlobalConfigModule
    }

    // Every property is a val, so each lambda in comparisonFields returns the value fixed at
    // construction, taken from the JSON or from the default.
    override fun name() = MODULE_ID
    // Keys repeat the @Json names, and each value is a lambda read at call time. Only these titles
    // and page numbers are returned. Colours, oblanorKey and the saved and films titles are not
    // in the map.
    override fun comparisonFields() = mapOf(
        "homepage_api_call_for_63" to { homepagePageNumber },
        "sports_api_call" to { sportsPageNumber },
        "tabbar_home_title" to { tabbarHomeTitle },
        "tabbar_profile_title" to { tabbarProfileTitle },
        "tabbar_search_title" to { tabbarSearchTitle },
        "tabbar_watch_title" to { tabbarWatchTitle },
        "tabbar_series_title" to { tabbarSeriesTitle },
        "tabbar_opnames_title" to { tabbarOpnamesTitle },
        "tabbar_sports_title" to { tabbarSportsTitle },
        "tabbar_settings_title" to { tabbarSettingsTitle },
        "start_page_label" to { tabbarStartPageTitle },
        "watch_tv_label" to { tabbarWatchTvTitle },
        "tv_guide_label" to { tabbarTvGuideTitle }
    )
}
