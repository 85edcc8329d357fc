package com.telnono.itv.halo.modules

import com.google.gson.annotations.SerializedName
import com.telnono.itv.halo.HaloManager
import com.telnono.itv.halo.LocalizedText

/**
 * Module to retrieve from Halo the labels for the season selection.
 */
class HaloVODContentModule : HaloBaseModule() {
    companion object {
        fun find(): HaloVODContentModule {
            // "VODContentModule" is the registered module name. The `as` cast throws if the lookup
            // yields null or another type.
            return HaloManager.getInstance().getModule("VODContentModule") as HaloVODContentModule
        }
    }

    /**
     * Unlike the consents texts, these default to null, so an absent key passes null to
     * returnText. Being internal, they are read through the getters below.
     */
    @SerializedName("series_title")
    internal var seriesTitle : LocalizedText? = null

    @SerializedName("season_label")
    internal var seasonLabel : LocalizedText? = null

    @SerializedName("series_api_call")
    internal var seriesApiCall : LocalizedText? = null

    /**
     * The generic error list.
     */
    @SerializedName("error_list")
    var errorList: List<HaloErrorModule>? = null

    /**
     * Gets the season label description.
     */
    fun seasonLabel() = returnText(seasonLabel)

    /**
     * Gets the series API call.
     */
    fun apiCall() = returnText(seriesApiCall)

    /**
     * Gets the series title.
     */
    fun titleLabel() = returnText(seriesTitle)
}
