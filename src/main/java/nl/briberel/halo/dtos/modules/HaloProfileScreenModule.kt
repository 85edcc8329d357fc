/*
 * Describes the configurable text, colors and stream quality option lists of a profile screen as
 * one immutable module that Moshi builds from JSON through a generated adapter. Each constructor
 * parameter has a default, so a JSON object lacking a key yields an empty string, Color.WHITE or
 * an empty list for that field. The class plugs into HaloBaseModule by reporting its identifier
 * through name() and exposing its localized strings through comparisonFields(). The companion's
 * get() passes MODULE_ID and a lambda that builds defaults to HaloBaseModule.resolve, then casts
 * the result, so callers receive either a loaded instance or an all-default one.
 */
package nl.briberel.halo.dtos.modules

import android.content.Context
import android.graphics.Color

import androidx.annotation.Keep

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import nl.briberel.halo.dtos.modules.base.HaloBaseModule
import nl.briberel.halo.dtos.modules.core.HaloStreamQualityProfileModule
import nl.briberel.halo.factories.ColorField
import nl.briberel.halo.factories.LocalizedField

import app.halo.core.AppContext

@Keep
@JsonClass(generateAdapter = true)
data class HaloProfileScreenModule(
    @Json(name = "kids_option_title") @LocalizedField
    val kidsTitle: String = "",

    @Json(name = "kids_option_description") @LocalizedField
    val kidsDescription: String = "",

    @Json(name = "kids_return_button_label") @LocalizedField
    val kidsBackButton: String = "",

    @Json(name = "feedback_label") @LocalizedField
    val feedbackLabel: String = "",

    @Json(name = "help_support_label") @LocalizedField
    val helpSupportLabel: String = "",

    @Json(name = "logout_label") @LocalizedField
    val logoutLabel: String = "",

    @Json(name = "my_profiles_label") @LocalizedField
    val myProfileLabel: String = "",

    @Json(name = "my_recordings_label") @LocalizedField
    val myRecordingsLabel: String = "",

    @Json(name = "settings_label") @LocalizedField
    val settingsLabel: String = "",

    @Json(name = "enable_3G4G_streaming_option_title") @LocalizedField
    val enable3G4GStreamingOptionTitle: String = "",

    @Json(name = "enable_3G4G_streaming_option_description") @LocalizedField
    val enable3G4GStreamingOptionDescription: String = "",

    @Json(name = "streamQuality_option_title") @LocalizedField
    val streamQualityOptionTitle: String = "",

    @Json(name = "streamQuality_option_description") @LocalizedField
    val streamQualityOptionDescription: String = "",

    @Json(name = "wifi_tab_label") @LocalizedField
    val wifiTabLabel: String = "",

    @Json(name = "celular_network_tab_label") @LocalizedField
    val celularNetworkTabLabel: String = "",

    @Json(name = "enable_3G4G_info_message") @LocalizedField
    val enable3G4GInfoMessage: String = "",

    @Json(name = "underline_color") @ColorField
    val underlineColor: Int = Color.WHITE,

    @Json(name = "tick_color") @ColorField
    val tickColor: Int = Color.WHITE,

    @Json(name = "switch_thumb_active_color") @ColorField
    val switchThumbActiveColor: Int = Color.WHITE,

    @Json(name = "switch_thumb_inactive_color") @ColorField
    val switchThumbInactiveColor: Int = Color.WHITE,

    @Json(name = "switch_track_active_color") @ColorField
    val switchTrackActiveColor: Int = Color.WHITE,

    @Json(name = "switch_track_inactive_color") @ColorField
    val switchTrackInactiveColor: Int = Color.WHITE,

    @Json(name = "wwan_streamQuality_options")
    val mobileStreamQualityOptions: List<HaloStreamQualityProfileModule> = emptyList(),

    @Json(name = "wifi_streamQuality_options")
    val wifiStreamQualityOptions: List<HaloStreamQualityProfileModule> = emptyList(),

    @Json(name = "parental_control_disabled_option_description") @LocalizedField
    val parentalControlDisabledOptionDescription: String = "",

    @Json(name = "parental_control_not_overruled_option_description") @LocalizedField
    val parentalControlNotOverruledOptionDescription: String = "",

    @Json(name = "parental_control_not_overruled_option_title") @LocalizedField
    val parentalControlNotOverruledOptionTitle: String = "",

    @Json(name = "parental_control_option_title") @LocalizedField
    val parentalControlOptionTitle: String = "",

    @Json(name = "parental_control_overruled_option_description") @LocalizedField
    val parentalControlOverruledOptionDescription: String = "",

    @Json(name = "parental_control_overruled_option_title") @LocalizedField
    val parentalControlOverruledOptionTitle: String = "",

    @Json(name = "visit_website_option_title") @LocalizedField
    val visitWebsiteOptionTitle: String = "",

    @Json(name = "visit_website_option_description") @LocalizedField
    val visitWebsiteOptionDescription: String = "",

    @Json(name = "terms_conditions_option_title") @LocalizedField
    val termsConditionsOptionTitle: String = "",

    @Json(name = "terms_conditions_option_description") @LocalizedField
    val termsConditionsOptionDescription: String = "",

    @Json(name = "terms_conditions_option_content") @LocalizedField
    val termsConditionsOptionContent: String = "",

    @Json(name = "privacy_statement_option_title") @LocalizedField
    val privacyStatementOptionTitle: String = "",

    @Json(name = "privacy_statement_option_description") @LocalizedField
    val privacyStatementOptionDescription: String = "",

    @Json(name = "privacy_statement_option_link") @LocalizedField
    val privacyStatementOptionLink: String = "",

    @Json(name = "privacy_statement_option_content") @LocalizedField
    val privacyStatementOptionContent: String = "",

    @Json(name = "privacy_statement_link_option_title") @LocalizedField
    val privacyStatementLinkOptionTitle: String = "",

    @Json(name = "about_option_title") @LocalizedField
    val aboutOptionTitle: String = "",

    @Json(name = "about_option_version") @LocalizedField
    val aboutOptionVersion: String = "",

    @Json(name = "about_option_description") @LocalizedField
    val aboutOptionDescription: String = "",

    @Json(name = "contact_graphic")
    val contactGraphic: String = "",

    @Json(name = "contact_option_title") @LocalizedField
    val contactOptionTitle: String = "",

    @Json(name = "contact_option_description") @LocalizedField
    val contactOptionDescription: String = "",

    @Json(name = "contact_option_website_title") @LocalizedField
    val contactOptionWebsiteTitle: String = "",

    @Json(name = "contact_website_option_link") @LocalizedField
    val contactWebsiteOptionLink: String = "",

    @Json(name = "subtitles_option_title") @LocalizedField
    val subtitlesOptionTitle: String = "",

    @Json(name = "subtitles_option_description") @LocalizedField
    val subtitlesOptionDescription: String = "",

    @Json(name = "logout_alert_title") @LocalizedField
    val logoutAlertTitle: String = "",

    @Json(name = "logout_alert_description") @LocalizedField
    val logoutAlertDescription: String = "",

    @Json(name = "logout_alert_ok_button") @LocalizedField
    val logoutAlertButtonOk: String = "",

    @Json(name = "logout_alert_cancel_button") @LocalizedField
    val logoutAlertButtonCancel: String = "",

    @Json(name = "contact_us_title") @LocalizedField
    val contactUsTitle: String = "",

    @Json(name = "contact_us_link")
    val contactUsLink: String = ""
) : HaloBaseModule() {

    // Returns the same MODULE_ID that get() passes to HaloBaseModule.resolve, so an instance
    // reports the identifier it was looked up under. The return type is inferred as String from
    // the constant.
    override fun name() = MODULE_ID

    // Builds a new map on each call, pairing each JSON key with a lambda that reads its property
    // when invoked, not when the map is built. All properties are vals, so a lambda returns the
    // value fixed at construction. A field absent from the JSON returns its default instead. mapOf
    // keeps insertion order, so iteration follows the order written here, not constructor order.
    // Keys must be unique, because a repeated key keeps only its last lambda. Example: for an
    // instance decoded from {"logout_label":"Sign out"}, the "logout_label" entry yields "Sign
    // out" and "feedback_label" yields the default.
    override fun comparisonFields(): Map<String, () -> String> = mapOf(
        "contact_us_title" to { contactUsTitle },
        "kids_option_title" to { kidsTitle },
        "kids_option_description" to { kidsDescription },
        "kids_return_button_label" to { kidsBackButton },
        "logout_alert_title" to { logoutAlertTitle },
        "logout_alert_description" to { logoutAlertDescription },
        "logout_alert_ok_button" to { logoutAlertButtonOk },
        "logout_alert_cancel_button" to { logoutAlertButtonCancel },
        "contact_website_option_link" to { contactWebsiteOptionLink },
        "contact_option_website_title" to { contactOptionWebsiteTitle },
        "contact_option_description" to { contactOptionDescription },
        "contact_option_title" to { contactOptionTitle },
        "about_option_title" to { aboutOptionTitle },
        "about_option_version" to { aboutOptionVersion },
        "about_option_description" to { aboutOptionDescription },
        "privacy_statement_option_title" to { privacyStatementOptionTitle },
        "privacy_statement_option_description" to { privacyStatementOptionDescription },
        "privacy_statement_option_link" to { privacyStatementOptionLink },
        "privacy_statement_option_content" to { privacyStatementOptionContent },
        "privacy_statement_link_option_title" to { privacyStatementLinkOptionTitle },
        "terms_conditions_option_title" to { termsConditionsOptionTitle },
        "terms_conditions_option_description" to { termsConditionsOptionDescription },
        "terms_conditions_option_content" to { termsConditionsOptionContent },
        "visit_website_option_title" to { visitWebsiteOptionTitle },
        "visit_website_option_description" to { visitWebsiteOptionDescription },
        "subtitles_option_description" to { subtitlesOptionDescription },
        "subtitles_option_title" to { subtitlesOptionTitle },
        "parental_control_disabled_option_description" to { parentalControlDisabledOptionDescription },
        "parental_control_not_overruled_option_description" to { parentalControlNotOverruledOptionDescription },
        "parental_control_not_overruled_option_title" to { parentalControlNotOverruledOptionTitle },
        "parental_control_option_title" to { parentalControlOptionTitle },
        "parental_control_overruled_option_description" to { parentalControlOverruledOptionDescription },
        "parental_control_overruled_option_title" to { parentalControlOverruledOptionTitle },
        "feedback_label" to { feedbackLabel },
        "help_support_label" to { helpSupportLabel },
        "logout_label" to { logoutLabel },
        "my_profiles_label" to { myProfileLabel },
        "my_recordings_label" to { myRecordingsLabel },
        "settings_label" to { settingsLabel },
        "enable_3G4G_streaming_option_title" to { enable3G4GStreamingOptionTitle },
        "enable_3G4G_streaming_option_description" to { enable3G4GStreamingOptionDescription },
        "streamQuality_option_title" to { streamQualityOptionTitle },
        "streamQuality_option_description" to { streamQualityOptionDescription },
        "wifi_tab_label" to { wifiTabLabel },
        "celular_network_tab_label" to { celularNetworkTabLabel },
        "enable_3G4G_info_message" to { enable3G4GInfoMessage }
    )

    // @JvmStatic and @JvmOverloads let Java call HaloProfileScreenModule.get() with no arguments
    // as well as with a Context. When resolve has nothing under MODULE_ID, the lambda builds an
    // instance made entirely of defaults. The cast is unchecked at compile time, so an object of
    // another type registered under the same identifier fails at runtime with ClassCastException.
    companion object {

        // Private compile-time constant read by both name() and get(). Changing it points resolve
        // at a different entry and changes what name() reports.
        private const val MODULE_ID = "ProfileModule"

        // Loads the module registered under MODULE_ID, falling back to the application context.
        @JvmStatic
        @JvmOverloads
        fun get(context: Context = AppContext.getContext()): HaloProfileScreenModule =
            HaloBaseModule.resolve(context, MODULE_ID) { HaloProfileScreenModule() } as HaloProfileScreenModule
    }
}
