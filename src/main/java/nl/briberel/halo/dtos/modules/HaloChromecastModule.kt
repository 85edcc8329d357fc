/*
 * Holds the cast-related settings parsed by Moshi: three colour ints and eight localized strings,
 * each with a default that applies when its JSON key is absent. The module lists seven of its
 * strings for comparison by JSON key, and the companion's get passes a context, the module id and
 * an all-defaults factory to HaloBaseModule.resolve.
 */
package nl.briberel.halo.dtos.modules

import android.content.Context

import androidx.annotation.Keep

import app.halo.core.AppContext

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import nl.briberel.halo.dtos.modules.base.HaloBaseModule
import nl.briberel.halo.factories.ColorField
import nl.briberel.halo.factories.LocalizedField

/**
 * Moshi's generated adapter calls this constructor, so a missing key keeps the Kotlin default: -1
 * for each colour, and an empty string for each text except receiverId.
 */
@JsonClass(generateAdapter = true)
@Keep
data class HaloChromecastModule(
    @Json(name = "chromecast_icon_disconnected_colour") @ColorField
    val chromecastIconDisconnectedColor: Int = -1,

    @Json(name = "chromecast_icon_connecting_colour") @ColorField
    val chromecastIconConnectingColor: Int = -1,

    @Json(name = "chromecast_icon_connected_colour") @ColorField
    val chromecastIconConnectedColor: Int = -1,

    @Json(name = "casting_to") @LocalizedField
    val castingTo: String = "",

    @Json(name = "receiver_id_v2") @LocalizedField
    val receiverId: String = "7C96B8AD",

    @Json(name = "ready_to_cast") @LocalizedField
    val readyToCast: String = "",

    @Json(name = "connected_with") @LocalizedField
    val connectedWith: String = "",

    @Json(name = "disconnect_description") @LocalizedField
    val disconnectDescription: String = "",

    @Json(name = "disconnect_button") @LocalizedField
    val disconnectButton: String = "",

    @Json(name = "device_selection_title") @LocalizedField
    val deviceSelectionTitle: String = "",

    @Json(name = "close_button") @LocalizedField
    val closeButton: String = ""
) : HaloBaseModule() {

    override fun comparisonFields() =
        mapOf<String, () -> String>(
            "casting_to" to { castingTo },
            "ready_to_cast" to { readyToCast },
            "connected_with" to { connectedWith },
            "disconnect_description" to { disconnectDescription },
            "disconnect_button" to { disconnectButton },
            "device_selection_title" to { deviceSelectionTitle },
            "close_button" to { closeButton }
        )

    /**
     * Kept equal to MODULE_ID by hand, since the two literals are separate.
     */
    override fun name() = "ChromecastModule"

    companion object {
        private const val MODULE_ID = "ChromecastModule"

        /**
         * The lambda builds an all-defaults module for resolve, and the result is cast back to
         * this type.
         */
        @JvmStatic
        @JvmOverloads
        fun get(context: Context = AppContext.getContext()): HaloChromecastModule =
            HaloBaseModule.resolve(context, MODULE_ID) { HaloChromecastModule() } as HaloChromecastModule
    }
}
