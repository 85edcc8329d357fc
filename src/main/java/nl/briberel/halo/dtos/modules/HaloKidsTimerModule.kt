/*
 * Holds the kids timer module's labels and timer settings as parsed from JSON by a Moshi-generated
 * adapter, with any missing key falling back to an empty string or -1. The nine localized labels
 * are exposed through comparisonFields under their JSON keys, while the clock image and the three
 * timer numbers are left out of that map. Callers get an instance through get, which passes
 * MODULE_ID and a factory for an all-default instance to HaloBaseModule.resolve.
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
 * timerEnd is the only var, so reassigning it changes this data class's equals and hashCode
 * results.
 */
@JsonClass(generateAdapter = true)
@Keep
data class HaloKidsTimerModule(

    @Json(name = "lock_view_title_label")
    @LocalizedField
    val lockTitle: String = "",

    @Json(name = "timer_minutes_unit")
    @LocalizedField
    val timerUnit: String = "",

    @Json(name = "timer_option_default_subtitle")
    @LocalizedField
    val timerSubtitle: String = "",

    @Json(name = "timer_option_default_title")
    @LocalizedField
    val timerTitle: String = "",

    @Json(name = "timer_option_subtitle")
    @LocalizedField
    val timerOptionSubtitle: String = "",

    @Json(name = "timer_option_title")
    @LocalizedField
    val timerOptionTitle: String = "",

    @Json(name = "timer_settings_activate_button_label")
    @LocalizedField
    val timerButtonActiveTitle: String = "",

    @Json(name = "timer_settings_cancel_button_label")
    @LocalizedField
    val timerButtonCancelTitle: String = "",

    @Json(name = "timer_settings_title")
    @LocalizedField
    val timerSettingsTitle: String = "",


    @Json(name = "lock_view_clock_image")
    val clock: String = "",

    @Json(name = "timer_configuration_start_value")
    val timerStart: Int = -1,

    @Json(name = "timer_configuration_end_value")
    var timerEnd: Int = -1,

    @Json(name = "timer_configuration_interval_value")
    val timerInterval: Int = -1,

    ): HaloBaseModule() {

    /**
     * Each value is a lambda, so the property is read when the map entry is invoked, not when the
     * map is built.
     */
    override fun comparisonFields(): Map<String, () -> String> = mapOf(
        "lock_view_title_label" to { lockTitle },
        "timer_minutes_unit" to { timerUnit },
        "timer_option_default_subtitle" to { timerSubtitle },
        "timer_option_default_title" to { timerTitle },
        "timer_option_subtitle" to { timerOptionSubtitle },
        "timer_option_title" to { timerOptionTitle },
        "timer_settings_activate_button_label" to { timerButtonActiveTitle },
        "timer_settings_cancel_button_label" to { timerButtonCancelTitle },
        "timer_settings_title" to { timerSettingsTitle },
    )

    companion object {

        // This one key serves both resolve and name().
        private const val MODULE_ID = "KidsTimerModule"

        // JvmOverloads also gives Java callers a no-argument get that uses AppContext.context.
        @JvmStatic
        @JvmOverloads
        fun get(context: Context = AppContext.context): HaloKidsTimerModule {
            // The cast assumes resolve hands back this class for MODULE_ID. Any other HaloBaseModule
            // subtype here throws ClassCastException.
            return HaloBaseModule.resolve(context, MODULE_ID, DefaultModuleFactory) as HaloKidsTimerModule
        }

        // A single shared object, but each invoke builds a new instance.
        private object DefaultModuleFactory : () -> HaloBaseModule {
            override fun invoke(): HaloBaseModule = HaloKidsTimerModule()
        }
    }

    /**
     * Returns the same key that get passes to resolve.
     */
    override fun name(): String = MODULE_ID
}
