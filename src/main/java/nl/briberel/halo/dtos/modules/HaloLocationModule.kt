/*
 * Describes the location module's texts and country codes as read from JSON by a Moshi-generated
 * adapter, with each property bound to a snake_case key through @Json. Every property has a
 * default, either an empty string or an empty list, so a key missing from the JSON leaves that
 * default in place. Both get overloads in the companion go through loadModule, which asks
 * HaloBaseModule.resolve for the module under MODULE_ID and casts the result. The base class can
 * read comparisonFields and name, which this class overrides with its own keys and id.
 */
package nl.briberel.halo.dtos.modules

import android.content.Context
import androidx.annotation.Keep
import app.halo.core.AppContext
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.briberel.halo.dtos.modules.base.HaloBaseModule
import nl.briberel.halo.factories.LocalizedField

/**
 * Module DTO with detailed information to be used. Use [HaloBaseModule.resolve] for loading a
 * module.
 */
@JsonClass(generateAdapter = true)
@Keep
data class HaloLocationModule(
    @Json(name = "location_permission_alert_title")
    @LocalizedField
    val locationPermissionAlertTitle: String = "",

    @Json(name = "location_permission_alert_description")
    @LocalizedField
    val locationPermissionAlertDescription: String = "",

    @Json(name = "location_permission_alert_button_text")
    @LocalizedField
    val locationPermissionAlertButtonText: String = "",

    @Json(name = "location_permission_denied_alert_title")
    @LocalizedField
    val locationPermissionDeniedAlertTitle: String = "",

    @Json(name = "location_permission_denied_alert_description")
    @LocalizedField
    val locationPermissionDeniedAlertDescription: String = "",

    @Json(name = "location_permission_denied_alert_button_later")
    @LocalizedField
    val locationPermissionDeniedAlertButtonLater: String = "",

    @Json(name = "location_permission_denied_alert_button_allow")
    @LocalizedField
    val locationPermissionDeniedAlertButtonAllow: String = "",

    @Json(name = "location_not_allowed_title")
    @LocalizedField
    val locationNotAllowedTitle: String = "",

    @Json(name = "location_not_allowed_description")
    @LocalizedField
    val locationNotAllowedDescription: String = "",

    @Json(name = "location_not_allowed_button_text")
    @LocalizedField
    val locationNotAllowedButtonText: String = "",

    @Json(name = "location_unkown_title")
    @LocalizedField
    val locationUnknownTitle: String = "",

    @Json(name = "location_unkown_description")
    @LocalizedField
    val locationUnknownDescription: String = "",

    @Json(name = "location_unkown_button_text")
    @LocalizedField
    val locationUnknownButtonText: String = "",

    @Json(name = "country_codes")
    val countryCodes: List<String> = emptyList()

) : HaloBaseModule() {

    // Each key is paired with a lambda rather than a stored value, so a property is read only when
    // its lambda is invoked. countryCodes has no entry, so only the thirteen text properties
    // appear in this map.
    override fun comparisonFields(): Map<String, () -> String?> =
        mapOf(
            "location_permission_alert_title " to { locationPermissionAlertTitle },
            "location_permission_alert_description " to { locationPermissionAlertDescription },
            "location_permission_alert_button_text " to { locationPermissionAlertButtonText },

            "location_permission_denied_alert_title " to {
                locationPermissionDeniedAlertTitle
            },
            "location_permission_denied_alert_description " to {
                locationPermissionDeniedAlertDescription
            },
            "location_permission_denied_alert_button_later " to {
                locationPermissionDeniedAlertButtonLater
            },
            "location_permission_denied_alert_button_allow " to {
                locationPermissionDeniedAlertButtonAllow
            },

            "location_not_allowed_title " to { locationNotAllowedTitle },
            "location_not_allowed_description " to { locationNotAllowedDescription },
            "location_not_allowed_button_text " to { locationNotAllowedButtonText },

            "location_unkown_title " to { locationUnknownTitle },
            "location_unkown_description " to { locationUnknownDescription },
            "location_unkown_button_text " to { locationUnknownButtonText }
        )


    // This is the same constant passed as moduleId in loadModule, so the reported name and the
    // requested module always match.
    override fun name() = MODULE_ID

    // @JvmStatic on both get overloads lets Java callers write HaloLocationModule.get() directly,
    // without going through Companion.
    companion object {

        /**
         * Being private, the id is reachable from outside this class only through name() on an
         * instance.
         */
        private const val MODULE_ID = "LocationModule"

        /**
         * Loads this module through [HaloBaseModule.resolve] using the application context.
         *
         * @return the loaded [HaloLocationModule].
         */
        @JvmStatic
        fun get(): HaloLocationModule = loadModule()

        /**
         * Loads this module through [HaloBaseModule.resolve].
         *
         * @param context the context used to load the module.
         * @return the loaded [HaloLocationModule].
         */
        @JvmStatic
        fun get(context: Context): HaloLocationModule = loadModule(context)

        /**
         * The default argument lets the no-argument get use AppContext.context. The lambda gives
         * resolve a way to build a HaloLocationModule with every property at its default. The cast
         * with as throws ClassCastException if resolve returns an object of another type, rather
         * than yielding null.
         */
        private fun loadModule(
            context: Context = AppContext.context
        ): HaloLocationModule =
            HaloBaseModule.resolve(
                context = context,
                moduleId = MODULE_ID,
                instance = { HaloLocationModule() }
            ) as HaloLocationModule
    }
}
