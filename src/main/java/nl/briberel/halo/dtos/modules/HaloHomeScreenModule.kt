/*
 * Holds the home-screen settings that Moshi decodes from JSON: localized labels, color ints,
 * timing values, error and content-block lists, and a favourites sorting flag. Every property has
 * a default, so a key missing from the JSON keeps the empty string, -1, empty list or false. The
 * companion's get passes the module id and an all-defaults factory to HaloBaseModule.resolve and
 * casts the result. comparisonFields exposes the localized labels to the base class, keyed by
 * their JSON names.
 */
package nl.briberel.halo.dtos.modules

import android.content.Context
import androidx.annotation.Keep
import app.halo.core.AppContext
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.briberel.halo.dtos.modules.base.HaloBaseModule
import nl.briberel.halo.dtos.modules.core.HaloContentBlock
import nl.briberel.halo.dtos.modules.core.HaloErrorModule
import nl.briberel.halo.factories.ColorField
import nl.briberel.halo.factories.LocalizedField

@JsonClass(generateAdapter = true)
@Keep
data class HaloHomeScreenModule(

    @Json(name = "my_recordings_label_multi-language")
    @LocalizedField
    val myRecordingsLabel: String = "",

    @Json(name = "tv_guides_label_multi-language")
    @LocalizedField
    val tvGuidesLabel: String = "",

    @Json(name = "watch_all_label_multi-language")
    @LocalizedField
    val watchAllLabel: String = "",

    @Json(name = "watch_tv_label_multi-language")
    @LocalizedField
    val watchTvLabel: String = "",

    @Json(name = "quick_actions_bar_font_color")
    @ColorField
    val quickActionsBarFontColor: Int = -1,

    @Json(name = "quick_actions_bar_background_color")
    @ColorField
    val quickActionsBarBackgroundColor: Int = -1,

    @Json(name = "recordings_not_available_alert_title_label")
    @LocalizedField
    val recordingsNotAvailableTitle: String = "",

    @Json(name = "recordings_not_available_alert_message_label")
    @LocalizedField
    val recordingsNotAvailableLabel: String = "",

    @Json(name = "hero_button_play_text")
    @LocalizedField
    val heroButtonPlayText: String = "",

    @Json(name = "delete_bookmark_label")
    @LocalizedField
    val deleteBookmarkLabel: String = "",

    @Json(name = "delete_bookmark_error_label")
    @LocalizedField
    val deleteBookmarkErrorLabel: String = "",

    @Json(name = "hero_button_play_color")
    @ColorField
    val heroButtonPlayColor: Int = -1,

    @Json(name = "hero_transition_time")
    val heroTransitionTime: Int = -1,

    @Json(name = "refresh_content_time")
    val refreshContentTime: Int = -1,

    @Json(name = "error_list")
    val errorList: List<HaloErrorModule> = listOf(),

    @Json(name = "content_blocks")
    val contentBlocks: List<HaloContentBlock> = listOf(),

    @Json(name = "watchall_tint")
    @ColorField
    val watchAllTint: Int = -1,

    @Json(name = "favourite_carousel_title")
    @LocalizedField
    val favouriteCarouselTitle: String = "",

    @Json(name = "favourite_carousel_button_text")
    @LocalizedField
    val favouriteCarouselButtonText: String = "",

    @Json(name = "play_favourite_error_message")
    @LocalizedField
    val favouriteError: String = "",

    @Json(name = "favourites_sorted_by_channel_id")
    val favouritesSortedByChannelId: Boolean = false,
) : HaloBaseModule() {
    // Returns the same constant that get passes to resolve, so the two ids always match.
    override fun name(): String {
        return MODULE_ID
    }

    // Each value is a lambda, so a property is read when the lambda is called, not when the map is
    // built.
    override fun comparisonFields(): Map<String, () -> String> {
        // The map has all twelve @LocalizedField strings, each keyed by its @Json name. The
        // colors, times, lists and flag are not included.
        return mapOf(
            "hero_button_play_text" to { heroButtonPlayText },
            "my_recordings_label_multi-language" to { myRecordingsLabel },
            "tv_guides_label_multi-language" to { tvGuidesLabel },
            "watch_all_label_multi-language" to { watchAllLabel },
            "watch_tv_label_multi-language" to { watchTvLabel },
            "delete_bookmark_label" to { deleteBookmarkLabel },
            "delete_bookmark_error_label" to { deleteBookmarkErrorLabel },
            "recordings_not_available_alert_title_label" to { recordingsNotAvailableTitle },
            "recordings_not_available_alert_message_label" to { recordingsNotAvailableLabel },
            "favourite_carousel_title" to { favouriteCarouselTitle },
            "favourite_carousel_button_text" to { favouriteCarouselButtonText },
            "play_favourite_error_message" to { favouriteError }
        )
    }

    companion object {
        /**
         * This id is shared by name() and get(), so changing it changes both.
         */
        private const val MODULE_ID = "HomeModule"

        /**
         * With these annotations Java can call HaloHomeScreenModule.get() directly, with or
         * without a Context. Without one, the context comes from AppContext.getContext().
         */
        @JvmStatic
        @JvmOverloads
        fun get(context: Context = AppContext.getContext()): HaloHomeScreenModule {
            // The lambda builds an all-defaults instance for resolve. The cast throws
            // ClassCastException if resolve returns any other type.
            return HaloBaseModule.resolve(context, MODULE_ID) { HaloHomeScreenModule() } as HaloHomeScreenModule
        }
    }
}
