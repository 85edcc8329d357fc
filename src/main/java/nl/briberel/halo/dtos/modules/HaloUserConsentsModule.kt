/*
 * Holds the consent switch and the localized texts for the user consent prompts: one Boolean that
 * turns consents on, plus twenty-four strings for labels, buttons, alerts and the descriptions of
 * recommendations and targeted advertising. Moshi fills the properties from JSON. The companion's
 * get passes a context and the module id to HaloBaseModule.resolve and returns what that gives
 * back as this type. comparisonFields maps each localized string's JSON key to a lambda that reads
 * it.
 */
package nl.briberel.halo.dtos.modules

import android.content.Context
import androidx.annotation.Keep
import app.halo.core.AppContext
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.briberel.halo.dtos.modules.base.HaloBaseModule
import nl.briberel.halo.factories.LocalizedField

@Keep
@JsonClass(generateAdapter = true)
data class HaloUserConsentsModule(
    @Json(name = "enable_user_consents")
    val enableUserConsents: Boolean = false,
    @Json(name = "enable_user_consents_cancel_button")
    @LocalizedField
    val enableUserConsentsCancelButton: String = "",
    @Json(name = "enable_user_consents_more_info_alert_close_button")
    @LocalizedField
    val enableUserConsentsMoreInfoAlertCloseButton: String = "",
    @Json(name = "enable_user_consents_more_info_alert_title")
    @LocalizedField
    val enableUserConsentsMoreInfoAlertTitle: String = "",
    @Json(name = "enable_recommendations_description")
    @LocalizedField
    val enableRecommendationsDescription: String = "",
    @Json(name = "enable_recommendations_title")
    @LocalizedField
    val enableRecommendationsTitle: String = "",
    @Json(name = "enable_targeted_advertising_description")
    @LocalizedField
    val enableTargetedAdsDescription: String = "",
    @Json(name = "enable_targeted_advertising_title")
    @LocalizedField
    val enableTargetedAdsTitle: String = "",
    @Json(name = "enable_user_consents_more_info_button")
    @LocalizedField
    val enableUserConsentsMoreInfoButton: String = "",
    @Json(name = "enable_user_consents_ok_button")
    @LocalizedField
    val enableUserConsentsOkButton: String = "",
    @Json(name = "user_consents_change_value_error")
    @LocalizedField
    val userConsentsChangeValueError: String = "",
    @Json(name = "user_consents_description")
    @LocalizedField
    val userConsentsDescription: String = "",
    @Json(name = "user_consents_label")
    @LocalizedField
    val userConsentsLabel: String = "",
    @Json(name = "user_consents_not_loaded_description")
    @LocalizedField
    val userConsentNotLoadedDescription: String = "",
    @Json(name = "disable_targeted_advertisiment_prompt_description")
    @LocalizedField
    val targetedAdsSwitchOffAlertDescription: String = "",
    @Json(name = "disable_targeted_advertisiment_prompt_title")
    @LocalizedField
    val targetedAdsSwitchOffAlertTitle: String = "",
    @Json(name = "disable_recommendations_prompt_description")
    @LocalizedField
    val recommendationsSwitchOffAlertDescription: String = "",
    @Json(name = "disable_recommendations_prompt_title")
    @LocalizedField
    val recommendationsSwitchOffAlertTitle: String = "",
    @Json(name = "user_consents_switch_off_alert_ok_button")
    @LocalizedField
    val userConsentsSomethingSwitchOffAlertButton: String = "",
    @Json(name = "recommendations_title")
    @LocalizedField
    val userConsentsRecommendationsTitle: String = "",
    @Json(name = "recommendations_description")
    @LocalizedField
    val userConsentsRecommendationsDescription: String = "",
    @Json(name = "targeted_advertisement_title")
    @LocalizedField
    val userConsentsTargetedAdsTitle: String = "",
    @Json(name = "targeted_advertisement_description")
    @LocalizedField
    val userConsentsTargetedAdsDescription: String = "",
    @Json(name = "recommendations_more_info_alert_description")
    @LocalizedField
    val enableRecommendationsMoreInfoAlertDescription: String = "",
    @Json(name = "targeted_advertising_more_info_alert_description")
    @LocalizedField
    val enableTargetedAdsMoreInfoAlertDescription: String = ""
) : HaloBaseModule() {

    // Returns the same id that get() passes to resolve, so both always name this module the same way.
    override fun name(): String = MODULE_ID

    // Covers all twenty-four String properties but not the Boolean enableUserConsents. Each key
    // repeats the Json name of its property, so renaming a key in one place and not the other
    // makes the two disagree. A new localized field needs an entry here as well as in the
    // constructor.
    override fun comparisonFields(): Map<String, () -> String?> {
        // The values are lambdas, so each one reads the property when it is invoked rather than
        // when the map is built. mapOf keeps insertion order, so iteration follows the order
        // listed here, which differs from the constructor order.
        return mapOf(
            "enable_user_consents_cancel_button" to { enableUserConsentsCancelButton },
            "enable_user_consents_more_info_alert_close_button" to { enableUserConsentsMoreInfoAlertCloseButton },
            "enable_recommendations_description" to { enableRecommendationsDescription },
            "enable_recommendations_title" to { enableRecommendationsTitle },
            "enable_targeted_advertising_description" to { enableTargetedAdsDescription },
            "enable_targeted_advertising_title" to { enableTargetedAdsTitle },
            "enable_user_consents_more_info_button" to { enableUserConsentsMoreInfoButton },
            "enable_user_consents_ok_button" to { enableUserConsentsOkButton },
            "user_consents_change_value_error" to { userConsentsChangeValueError },
            "user_consents_description" to { userConsentsDescription },
            "user_consents_label" to { userConsentsLabel },
            "user_consents_not_loaded_description" to { userConsentNotLoadedDescription },
            "disable_targeted_advertisiment_prompt_description" to { targetedAdsSwitchOffAlertDescription },
            "disable_recommendations_prompt_description" to { recommendationsSwitchOffAlertDescription },
            "disable_recommendations_prompt_title" to { recommendationsSwitchOffAlertTitle },
            "disable_targeted_advertisiment_prompt_title" to { targetedAdsSwitchOffAlertTitle },
            "user_consents_switch_off_alert_ok_button" to { userConsentsSomethingSwitchOffAlertButton },
            "recommendations_title" to { userConsentsRecommendationsTitle },
            "recommendations_description" to { userConsentsRecommendationsDescription },
            "targeted_advertisement_title" to { userConsentsTargetedAdsTitle },
            "targeted_advertisement_description" to { userConsentsTargetedAdsDescription },
            "enable_user_consents_more_info_alert_title" to { enableUserConsentsMoreInfoAlertTitle },
            "recommendations_more_info_alert_description" to { enableRecommendationsMoreInfoAlertDescription },
            "targeted_advertising_more_info_alert_description" to { enableTargetedAdsMoreInfoAlertDescription }
        )
    }

    companion object {

        /**
         * It is private, so outside code reaches this id only through name().
         */
        private const val MODULE_ID = "UserConsentsModule"

        @JvmStatic
        @JvmOverloads
        fun get(context: Context = AppContext.context): HaloUserConsentsModule = HaloBaseModule.resolve(
            context,
            MODULE_ID
        ) { HaloUserConsentsModule() } as HaloUserConsentsModule
    }
}
