package com.telnono.itv.halo.modules

import com.google.gson.annotations.SerializedName
import com.telnono.itv.halo.HaloManager
import com.telnono.itv.halo.LocalizedText

/**
 * Module to retrieve from Halo the description configured in the user consents screen.
 */
class HaloUserConsentsModule : HaloBaseModule() {

    companion object {
        fun find(): HaloUserConsentsModule {
            // "UserConsentsScreen" is the name this module is registered under in HaloManager. The
            // `as` cast throws if the lookup returns null or a module of another type, so callers
            // get an exception rather than a null.
            return HaloManager.getInstance().getModule("UserConsentsScreen") as HaloUserConsentsModule
        }
    }

    /**
     * Gson fills each field from the exact key string in its annotation. Renaming a property is
     * harmless, but changing a key string silently leaves the default in place. When the key is
     * absent this flag reads true.
     */
    @SerializedName("enable_user_consents")
    var enableUserConsents: Boolean = true

    /**
     * Text fields start as an empty LocalizedText, so a key missing from the payload hands
     * returnText an empty object rather than null.
     */
    @SerializedName("enable_user_consents_cancel_button")
    var enableUserConsentsCancelButton: LocalizedText = LocalizedText()

    @SerializedName("enable_user_consents_description")
    var enableUserConsentsDescription: LocalizedText = LocalizedText()

    @SerializedName("enable_user_consents_more_info_alert_close_button")
    var enableUserConsentsMoreInfoAlertCloseButton: LocalizedText = LocalizedText()

    @SerializedName("enable_user_consents_more_info_alert_description")
    var enableUserConsentsMoreInfoAlertDescription: LocalizedText = LocalizedText()

    @SerializedName("enable_user_consents_more_info_alert_title")
    var enableUserConsentsMoreInfoAlertTitle: LocalizedText = LocalizedText()

    @SerializedName("enable_recommendations_description")
    var enableRecommendationsDescription: LocalizedText = LocalizedText()

    @SerializedName("enable_recommendations_title")
    var enableRecommendationsTitle: LocalizedText = LocalizedText()

    /**
     * Property names shorten "advertising" to "Ads". Only the key string has to match the payload.
     */
    @SerializedName("enable_targeted_advertising_description")
    var enableTargetedAdsDescription: LocalizedText = LocalizedText()

    @SerializedName("enable_targeted_advertising_title")
    var enableTargetedAdsTitle: LocalizedText = LocalizedText()

    @SerializedName("enable_user_consents_more_info_button")
    var enableUserConsentsMoreInfoButton: LocalizedText = LocalizedText()

    @SerializedName("enable_user_consents_ok_button")
    var enableUserConsentsOkButton: LocalizedText = LocalizedText()

    @SerializedName("enable_user_consents_title")
    var enableUserConsentsTitle: LocalizedText = LocalizedText()

    @SerializedName("user_consents_change_value_error")
    var userConsentsChangeValueError: LocalizedText = LocalizedText()

    @SerializedName("user_consents_description")
    var userConsentsDescription: LocalizedText = LocalizedText()

    @SerializedName("user_consents_label")
    var userConsentsLabel: LocalizedText = LocalizedText()

    /**
     * The getter for this field has a different name, getUserConsentNotLoadedDescription. Callers
     * depend on the getter, not on the field name.
     */
    @SerializedName("user_consents_not_loaded_description")
    var userConsetnNotLoadedDescription: LocalizedText = LocalizedText()

    /**
     * These two keys use the spelling "advertisiment". Other keys use "advertising" or
     * "advertisement". Each key must match the payload exactly, so keep the spelling as it is.
     */
    @SerializedName("disable_targeted_advertisiment_prompt_description")
    var targetedAdsSwitchOffAlertDescription: LocalizedText = LocalizedText()

    @SerializedName("disable_targeted_advertisiment_prompt_title")
    var targetedAdsSwitchOffAlertTitle: LocalizedText = LocalizedText()

    @SerializedName("disable_recommendations_prompt_description")
    var recommendationsSwitchOffAlertDescription: LocalizedText = LocalizedText()

    @SerializedName("disable_recommendations_prompt_title")
    var recommendationsSwitchOffAlertTitle: LocalizedText = LocalizedText()

    /**
     * Both switch-off alerts, targeted ads and recommendations, share this one button text.
     */
    @SerializedName("user_consents_switch_off_alert_ok_button")
    var userConsentsSomethingSwitchOffAlertButton: LocalizedText = LocalizedText()

    /**
     * "recommendations_title" is a separate key from "enable_recommendations_title". Both are
     * read, so the two texts are configured independently.
     */
    @SerializedName("recommendations_title")
    var userConsentsRecommendationsTitle: LocalizedText = LocalizedText()

    @SerializedName("recommendations_description")
    var userConsentsRecommendationsDescription: LocalizedText = LocalizedText()

    /**
     * "targeted_advertisement_*" keys are distinct from the "enable_targeted_advertising_*" keys
     * above. Editing one does not change the other.
     */
    @SerializedName("targeted_advertisement_title")
    var userConsentsTargetedAdsTitle: LocalizedText = LocalizedText()

    @SerializedName("targeted_advertisement_description")
    var userConsentsTargetedAdsDescription: LocalizedText = LocalizedText()

    /**
     * These keys carry no "enable_" prefix, even though the property names do.
     */
    @SerializedName("recommendations_more_info_alert_description")
    var enableRecommendationsMoreInfoAlertDescription: LocalizedText = LocalizedText()

    @SerializedName("targeted_advertising_more_info_alert_description")
    var enableTargetedAdsMoreInfoAlertDescription: LocalizedText = LocalizedText()

    /**
     * Get the cancel text for the user consent information alert.
     */
    fun getEnableUserConsentsCancelButtonText() = returnText(enableUserConsentsCancelButton)

    /**
     * Get the text for the user consent information alert.
     */
    fun getEnableUserConsentsDescriptionText() = returnText(enableUserConsentsDescription)

    /**
     * Get the close text for the user consent information alert.
     */
    fun getEnableUserConsentsMoreInfoAlertCloseButtonText() = returnText(enableUserConsentsMoreInfoAlertCloseButton)

    /**
     * Get the recommendations text in the user consent information alert.
     */
    fun getEnableRecommendationsDescriptionText() = returnText(enableRecommendationsDescription)

    /**
     * Get the recommendations title in the user consent information alert.
     */
    fun getEnableRecommendationsTitleText() = returnText(enableRecommendationsTitle)

    /**
     * Get the targeted ads in the user consent information alert.
     */
    fun getEnableTargetedAdsDescriptionText() = returnText(enableTargetedAdsDescription)

    /**
     * Get the targeted ads title in the user consent information alert.
     */
    fun getEnableTargetedAdsTitleText() = returnText(enableTargetedAdsTitle)

    /**
     * Get the more info text.
     */
    fun getEnableUserConsentsMoreInfoButtonText() = returnText(enableUserConsentsMoreInfoButton)

    /**
     * Get the ok text for the user consent information alert.
     */
    fun getEnableUserConsentsOkButtonText() = returnText(enableUserConsentsOkButton)

    /**
     * Get the user consents text in the information alert.
     */
    fun getEnableUserConsentsTitleText() = returnText(enableUserConsentsTitle)

    /**
     * Get the user consents change value error text in the information alert.
     */
    fun getUserConsentsChangeValueErrorText() = returnText(userConsentsChangeValueError)

    /**
     * Get the user consents description.
     */
    fun getUserConsentsDescriptionText() = returnText(userConsentsDescription)

    /**
     * Get the user consents label.
     */
    fun getUserConsentsLabelText() = returnText(userConsentsLabel)

    /**
     * Get the user consent description when the user consents are not offered.
     */
    fun getUserConsentNotLoadedDescription() = returnText(userConsetnNotLoadedDescription)

    /**
     * Get the user consent description for the targeted ads alert when we switch off the targeted ads switch.
     */
    fun getTargetedAdsSwitchOffAlertDescriptionText() = returnText(targetedAdsSwitchOffAlertDescription)

    /**
     * Get the user consent description for the recommendations alert when we switch off the recommendations switch.
     */
    fun getRecommendationsSwitchOffAlertDescriptionText() = returnText(recommendationsSwitchOffAlertDescription)

    /**
     * Get the user consent title for the recommendations alert when we switch off the recommendations switch.
     */
    fun getRecommendationsSwitchOffAlertTitleText() = returnText(recommendationsSwitchOffAlertTitle)

    /**
     * Get the user consent title for the targeted ads alert when we switch off the targeted ads switch.
     */
    fun getTargetedAdsSwitchOffAlertTitleText() = returnText(targetedAdsSwitchOffAlertTitle)

    /**
     * Get the user consent button for the user consent alert when we switch off the targeted ads or recommendations switch.
     */
    fun getUserConsentsSomethingSwitchOffAlertButtonText() = returnText(userConsentsSomethingSwitchOffAlertButton)

    /**
     * Get the user consent recommendations title.
     */
    fun getUserConsentsRecommendationsTitleText() = returnText(userConsentsRecommendationsTitle)

    /**
     * Get the user consent recommendations description.
     */
    fun getUserConsentsRecommendationsDescriptionText() = returnText(userConsentsRecommendationsDescription)

    /**
     * Get the user consent targeted ads title.
     */
    fun getUserTargetedAdsTitle() = returnText(userConsentsTargetedAdsTitle)

    /**
     * Get the user consent targeted ads description.
     */
    fun getUserTargetedAdsDescription() = returnText(userConsentsTargetedAdsDescription)

    /**
     * Get the user consent alert title.
     */
    fun getEnableUserConsentsMoreInfoAlertText() = returnText(enableUserConsentsMoreInfoAlertTitle)

    /**
     * Get the user consent recommendations more info alert description.
     */
    fun getRecommendationsMoreInfoAlertDescription() = returnText(enableRecommendationsMoreInfoAlertDescription)

    /**
     * Get the user consent targeted ads more info alert description.
     */
    fun enableTargetedAdsMoreInfoAlertDescription() = returnText(enableTargetedAdsMoreInfoAlertDescription)

}
