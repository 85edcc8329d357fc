package com.telnono.itv.halo.modules

import com.google.gson.annotations.SerializedName
import com.telnono.itv.halo.HaloManager
import com.telnono.itv.halo.LocalizedText

/**
 * The EPG filters fo the epg.
 */
class HaloEpgFilters : HaloBaseModule () {

    /**
     * Gson fills these from the JSON keys in the annotations. The Kotlin names can change freely,
     * but the key strings cannot. They are internal so callers go through the text accessors
     * below.
     */
    @SerializedName("favourites_title")
    internal var favouritesTitle: LocalizedText? = null

    @SerializedName("favourites_short_title")
    internal var favouritesShortTitle: LocalizedText? = null

    @SerializedName("ooh_channels_title")
    internal var oohChannelsTitle: LocalizedText? = null

    @SerializedName("ooh_channels_short_title")
    internal var oohChannelsShortTitle: LocalizedText? = null

    @SerializedName("all_channels_title")
    internal var allChannelsTitle: LocalizedText? = null

    @SerializedName("filter_menu_close_button")
    internal var filterMenuCloseButton: LocalizedText? = null

    @SerializedName("filter_change_toast_message")
    internal var filterChangeToastMessage: LocalizedText? = null

    @SerializedName("filter_check_color")
    var filterCheckColor: String? = null

    @SerializedName("filter_active_color")
    var filterActiveColor: String? = null

    companion object {
        /**
         * This is looked up on every access rather than cached, so it reflects the module the
         * manager holds now. The `as` cast throws if the lookup yields null or another module
         * type.
         */
        val instance : HaloEpgFilters
            get() = HaloManager.instance().getModule("EPGFilters") as HaloEpgFilters
    }

    /**
     * The text for the "all channels" filter.
     */
    fun allChannelsTitle() : String? {
        return returnText(allChannelsTitle)
    }

    /**
     * The text for the favourites short title.
     */
    fun favouritesShortTitle(): String? {
        return returnText(favouritesShortTitle)
    }

    /**
     * The text for the favourites filter.
     */
    fun favouritesTitle(): String? {
        return returnText(favouritesTitle)
    }

    /**
     * The text for the filter popup menu close button.
     */
    fun filterMenuClosebutton(): String? {
        return returnText(filterMenuCloseButton)
    }

    /**
     * The text for the OOH short title.
     */
    fun oohChannelsShortTitle(): String? {
        return returnText(oohChannelsShortTitle)
    }

    /**
     * The text for the OOH title.
     */
    fun oohChannelsTitle(): String? {
        return returnText(oohChannelsTitle)
    }

    /**
     * The text for the filter change message.
     */
    fun filterChangeToastMessage(): String? {
        return returnText(filterChangeToastMessage)
    }
}
