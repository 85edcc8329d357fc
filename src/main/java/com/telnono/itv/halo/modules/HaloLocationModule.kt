/*
 * Holds location settings read from the JSON keys named in @SerializedName: a list of country
 * codes, a timeout value, and texts for the permission prompt, the permission-denied prompt, and
 * the not-allowed and unknown-location messages. Each text is stored as LocalizedText and read as
 * a String through a function of the same name that passes it to the inherited returnText. Adding
 * a text therefore means adding both the property and its function. getInstance fetches the module
 * that HaloManager registered under "Location" and casts it to this type.
 */
package com.telnono.itv.halo.modules

import com.google.gson.annotations.SerializedName
import com.telnono.itv.halo.HaloManager
import com.telnono.itv.halo.LocalizedText

class HaloLocationModule : HaloBaseModule() {

    /**
     * As a MutableList, it can be changed in place by any code holding the module. It is null, not
     * empty, when the key is absent.
     */
    @SerializedName("country_codes")
    var countryCodes: MutableList<String>? = null

    @SerializedName("location_permission_alert_title")
    var locationPermissionAlertTitle: LocalizedText? = null

    @SerializedName("location_permission_alert_description")
    var locationPermissionAlertDescription: LocalizedText? = null

    @SerializedName("location_permission_alert_button_text")
    var locationPermissionAlertButtonText: LocalizedText? = null

    @SerializedName("location_permission_denied_alert_title")
    var locationPermissionDeniedAlertTitle: LocalizedText? = null

    @SerializedName("location_permission_denied_alert_description")
    var locationPermissionDeniedAlertDescription: LocalizedText? = null

    @SerializedName("location_permission_denied_alert_button_later")
    var locationPermissionDeniedAlertButtonLater: LocalizedText? = null

    @SerializedName("location_permission_denied_alert_button_allow")
    var locationPermissionDeniedAlertButtonAllow: LocalizedText? = null

    @SerializedName("location_not_allowed_title")
    var locationNotAllowedTitle: LocalizedText? = null

    @SerializedName("location_not_allowed_description")
    var locationNotAllowedDescription: LocalizedText? = null

    @SerializedName("location_not_allowed_button_text")
    var locationNotAllowedButtonText: LocalizedText? = null

    /**
     * Parsing follows the annotation string exactly as written, not the property name, and here
     * the two differ; the next two keys follow the same pattern.
     */
    @SerializedName("location_unkown_title")
    var locationUnknownTitle: LocalizedText? = null

    @SerializedName("location_unkown_description")
    var locationUnknownDescription: LocalizedText? = null

    @SerializedName("location_unkown_button_text")
    var locationUnknownButtonText: LocalizedText? = null

    /**
     * This keeps the default 0 when the key is missing from the JSON.
     */
    @SerializedName("location_update_timeout_ms")
    var locationUpdateTimeoutMs: Int = 0

    /**
     * Returns whatever returnText yields for the LocalizedText, including null when the field
     * itself was never filled.
     */
    fun locationPermissionAlertTitle(): String? {
        return returnText(locationPermissionAlertTitle)
    }

    fun locationPermissionAlertDescription(): String? {
        return returnText(locationPermissionAlertDescription)
    }

    fun locationPermissionAlertButtonText(): String? {
        return returnText(locationPermissionAlertButtonText)
    }

    fun locationPermissionDeniedAlertTitle(): String? {
        return returnText(locationPermissionDeniedAlertTitle)
    }

    fun locationPermissionDeniedAlertDescription(): String? {
        return returnText(locationPermissionDeniedAlertDescription)
    }

    fun locationPermissionDeniedAlertButtonLater(): String? {
        return returnText(locationPermissionDeniedAlertButtonLater)
    }

    fun locationPermissionDeniedAlertButtonAllow(): String? {
        return returnText(locationPermissionDeniedAlertButtonAllow)
    }

    fun locationNotAllowedTitle(): String? {
        return returnText(locationNotAllowedTitle)
    }

    fun locationNotAllowedDescription(): String? {
        return returnText(locationNotAllowedDescription)
    }

    fun locationNotAllowedButtonText(): String? {
        return returnText(locationNotAllowedButtonText)
    }

    fun locationUnknownTitle(): String? {
        return returnText(locationUnknownTitle)
    }

    fun locationUnknownDescription(): String? {
        return returnText(locationUnknownDescription)
    }

    fun locationUnknownButtonText(): String? {
        return returnText(locationUnknownButtonText)
    }

    companion object {

        /**
         * The `as` cast throws if no module is registered under "Location" or if the registered
         * module is of another type.
         */
        fun getInstance(): HaloLocationModule {
            return HaloManager.get().getModule("Location") as HaloLocationModule
        }
    }
}
