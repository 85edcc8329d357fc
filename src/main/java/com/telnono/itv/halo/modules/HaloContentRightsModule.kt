package com.telnono.itv.halo.modules

import com.google.gson.annotations.SerializedName
import com.telnono.itv.halo.HaloManager
import com.telnono.itv.halo.LocalizedText

/**
 * the content rights module
 */
class HaloContentRightsModule : HaloBaseModule () {

    /**
     * There is no JvmStatic here, so Java callers reach get through Companion.
     */
    companion object {

        /**
         * Return the content rights module registered in the current instance of the halo manager.
         */
        fun get(): HaloContentRightsModule {
            // The cast throws if "ContentRights" is unregistered or maps to another type.
            return (HaloManager.instance().getModule("ContentRights") as HaloContentRightsModule)
        }
    }

    /**
     * STBErrorMessage - STB error message.
     */
    @SerializedName("stb_error_message")
    var stbErrorMessage: LocalizedText? = null

    /**
     * oohErrorMessage - OOH error message.
     */
    @SerializedName("ooh_error_message")
    var oohErrorMessage: LocalizedText? = null

    /**
     * vodNotPurchasedMessage - message for a VOD that is not purchased.
     */
    @SerializedName("vod_not_purchased")
    var vodNotPurchasedMessage: LocalizedText? = null

    /**
     * Each returns "[not_found]" when its key was missing from the JSON.
     */
    fun oohErrorMessage() = returnText(oohErrorMessage)
    fun stbErrorMessage() = returnText(stbErrorMessage)
    fun vodNotPurchasedMessage() = returnText(vodNotPurchasedMessage)

}
