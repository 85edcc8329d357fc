package com.telnono.itv.halo.modules

import com.google.gson.annotations.SerializedName
import com.telnono.itv.halo.HaloManager
import com.telnono.itv.halo.LocalizedText

/**
 * The halo chromecast module configuration.
 */
class HaloChromecastModule : HaloBaseModule() {

    /**
     * JvmStatic lets Java callers write HaloChromecastModule.get() instead of going through
     * Companion.
     */
    companion object {

        /**
         * Return the chromecast module registered in the current instance of the halo manager.
         */
        @JvmStatic
        fun get(): HaloChromecastModule {
            // The cast throws if nothing is registered under "Chromecast" or if that module is
            // another type.
            return (HaloManager.instance().getModule("Chromecast") as HaloChromecastModule)
        }
    }

    /**
     * Icon colour for when not connected to chromecast (hex).
     */
    @SerializedName("chromecast_icon_disconnected_colour")
    var chromecastIconDisconnectedColor: String? = null

    /**
     * Icon colour for when discovering and connecting to a chromecast (hex).
     */
    @SerializedName("chromecast_icon_connecting_colour")
    var chromecastIconConnectingColor: String? = null

    /**
     * Icon colour for successful connection to chromecast (hex).
     */
    @SerializedName("chromecast_icon_connected_colour")
    var chromecastIconConnectedColor: String? = null

    /**
     * Custom receiver id.
     */
    @SerializedName("receiver_id")
    var receiverId: LocalizedText? = null

    /**
     * Return the receiver id as a string.
     */
    fun receiverId() = returnText(receiverId)

    /**
     * Casting-to text.
     */
    @SerializedName("casting_to")
    var castingTo: LocalizedText? = null


    /**
     * Return the casting-to text as a string.
     */
    fun castingTo() = returnText(castingTo)
}
