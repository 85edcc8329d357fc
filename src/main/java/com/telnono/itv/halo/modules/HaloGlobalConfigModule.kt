/*
 * Holds app-wide display settings that Gson fills from the JSON keys named in each
 * @SerializedName: colours for alerts, the play button, the spinner, the tab bar and the live
 * progress bar, plus tab titles. Colours are kept as raw nullable strings. Text fields are
 * LocalizedText, and each is read as a String through a function of the same name that passes it
 * to the inherited returnText. The shared instance is not built here; getInstance reads it from
 * HaloManager.
 */
package com.telnono.itv.halo.modules

import com.google.gson.annotations.SerializedName
import com.telnono.itv.halo.HaloManager
import com.telnono.itv.halo.LocalizedText

class HaloGlobalConfigModule : HaloBaseModule() {

    /**
     * Gson fills this from the annotation's key, not the property name, so renaming the property
     * does not change which JSON field it reads.
     */
    @SerializedName("homepage_api_call_for_63")
    var homepagePageNumber: LocalizedText? = null

    @SerializedName("alert_confirmation_background_color")
    var alertConfirmationBackgroundColor: String? = null

    @SerializedName("alert_confirmation_font_color")
    var alertConfirmationFontColor: String? = null

    @SerializedName("alert_destructive_background_color")
    var alertDestructiveBackgroundColor: String? = null

    @SerializedName("alert_destructive_font_color")
    var alertDestructiveFontColor: String? = null

    @SerializedName("play_button_dark_background_color")
    var playButtonDarkBackgroundColor: String? = null

    @SerializedName("loading_spinner_color")
    var loadingSpinnerColor: String? = null

    @SerializedName("tabbar_active_state_color")
    var tabbarActiveColor: String? = null

    @SerializedName("tabbar_home_title")
    var tabbarHomeTitle: LocalizedText? = null

    @SerializedName("tabbar_inactive_state_color")
    var tabbarInactiveColor: String? = null

    @SerializedName("tabbar_profile_title")
    var tabbarProfileTitle: LocalizedText? = null

    @SerializedName("tabbar_search_title")
    var tabbarSearchTitle: LocalizedText? = null

    @SerializedName("tabbar_watch_title")
    var tabbarWatchTitle: LocalizedText? = null

    @SerializedName("live_item_progress_bar_color")
    var liveItemProgressBarColor: String? = null

    /**
     * A function can share a property's name because the property's JVM getter is
     * getHomepagePageNumber. Calling it with parentheses gives a String; reading it without them
     * gives the LocalizedText.
     */
    fun homepagePageNumber(): String? {
        return returnText(homepagePageNumber)
    }

    fun tabbarHomeTitle(): String? {
        return returnText(tabbarHomeTitle)
    }

    fun tabbarProfileTitle(): String? {
        return returnText(tabbarProfileTitle)
    }

    fun tabbarSearchTitle(): String? {
        return returnText(tabbarSearchTitle)
    }

    fun tabbarWatchTitle(): String? {
        return returnText(tabbarWatchTitle)
    }

    companion object {

        /**
         * Returns the object that HaloManager.get() exposes as globalConfigModule at the time of
         * the call.
         */
        fun getInstance(): HaloGlobalConfigModule {
            return HaloManager.get().globalConfigModule
        }
    }
}
