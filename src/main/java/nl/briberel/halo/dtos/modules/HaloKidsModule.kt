/*
 * Holds the settings for the kids area as read from JSON: texts, an avatar image, two colors,
 * error entries and characters. Moshi builds each instance through a generated adapter that
 * matches the @Json names. get() looks the module up by its ID through HaloBaseModule.resolve.
 * comparisonFields() exposes a subset of the text values under their JSON keys.
 */
package nl.briberel.halo.dtos.modules

import android.content.Context

import androidx.annotation.Keep

import app.halo.core.AppContext

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import nl.briberel.halo.dtos.modules.base.HaloBaseModule
import nl.briberel.halo.dtos.modules.core.HaloErrorModule
import nl.briberel.halo.dtos.modules.core.HaloKidsCharacter
import nl.briberel.halo.factories.ColorField
import nl.briberel.halo.factories.LocalizedField

@JsonClass(generateAdapter = true)
@Keep
data class HaloKidsModule(
    @Json(name = "kids_not_available_alert_message_label") @LocalizedField val kidsNotAvailableText: String = "",
    @Json(name = "kids_not_available_alert_title_label") @LocalizedField val kidsNotAvailableTitle: String = "",
    @Json(name = "kids_profile_button_avatar") val kidsProfileHeaderImage: String = "",
    @Json(name = "kids_profile_button_label") @LocalizedField val kidsProfileHeaderTitle: String = "",
    @Json(name = "own_profile_button_label") @LocalizedField val profileHeaderTitle: String = "",
    @Json(name = "parents_button_label") @LocalizedField val parentsButtonLabel: String = "",
    @Json(name = "parents_button_settings_label") @LocalizedField val parentsSettingsButtonLabel: String = "",
    @Json(name = "parents_button_logout_label") @LocalizedField val parentsButtonLogoutLabel: String = "",
    @Json(name = "technical_packages_filter") @LocalizedField val packagesFilter: String = "",
    @Json(name = "kids_error_refresh_button_background_color") @ColorField val kidsRefreshButtonBackgroundColor: Int = 0xFFFFFFFF.toInt(),
    @Json(name = "kids_error_refresh_button_icon_color") @ColorField val kidsRefreshButtonIconColor: Int = 0xFFFFFFFF.toInt(),
    @Json(name = "parents_button_unlock_label") @LocalizedField val parentsButtonUnlockLabel: String = "",
    @Json(name = "error_list") val errorList: List<HaloErrorModule> = emptyList(),
    @Json(name = "characters_list") val characters: List<HaloKidsCharacter> = emptyList(),
) : HaloBaseModule() {

    override fun name() = MODULE_ID

    // Each entry pairs a JSON key with a lambda that reads the property when it is invoked, not
    // when the map is built. Only the nine localized text fields are listed; the avatar, the two
    // colors and both lists are left out. The keys must stay equal to the @Json names above.
    override fun comparisonFields(): Map<String, () -> String> =
        mapOf(
            "kids_not_available_alert_message_label" to { kidsNotAvailableText },
            "kids_not_available_alert_title_label" to { kidsNotAvailableTitle },
            "kids_profile_button_label" to { kidsProfileHeaderTitle },
            "parents_button_label" to { parentsButtonLabel },
            "parents_button_logout_label" to { parentsButtonLogoutLabel },
            "technical_packages_filter" to { packagesFilter },
            "own_profile_button_label" to { profileHeaderTitle },
            "parents_button_settings_label" to { parentsSettingsButtonLabel },
            "parents_button_unlock_label" to { parentsButtonUnlockLabel },
        )

    companion object {
        // Shared by name() and resolve(); the two must stay equal.
        private const val MODULE_ID = "KidsModule"

        // @JvmStatic with @JvmOverloads lets Java call HaloKidsModule.get() or get(context)
        // without going through Companion. Kotlin callers may leave out the context, and
        // AppContext.context is used.
        @JvmStatic
        @JvmOverloads
        fun get(context: Context = AppContext.context): HaloKidsModule {
            // The lambda supplies an all-default instance. The cast throws if resolve() returns
            // another module type.
            return HaloBaseModule.resolve(context, MODULE_ID) { HaloKidsModule() } as HaloKidsModule
        }
    }
}
