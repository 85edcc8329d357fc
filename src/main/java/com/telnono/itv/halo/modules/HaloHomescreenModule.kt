/*
 * Holds home screen settings read from the JSON keys named in @SerializedName: quick actions bar
 * colours, hero play button text and colour, several labels, two timing values and a list of error
 * entries. Each LocalizedText label has a function of the same name that returns it as a String
 * through the inherited returnText.
 */
package com.telnono.itv.halo.modules

import com.google.gson.annotations.SerializedName
import com.telnono.itv.halo.LocalizedText

class HaloHomescreenModule : HaloBaseModule() {

    @SerializedName("quick_actions_bar_background_color")
    var quickActionsBarBackgroundColor: String? = null

    @SerializedName("quick_actions_bar_font_color")
    var quickActionsBarFontColor: String? = null

    /**
     * The key contains a hyphen, which a Kotlin property name cannot hold, so the exact key lives
     * only in this annotation.
     */
    @SerializedName("my_recordings_label_multi-language")
    var myRecordingsLabel: LocalizedText? = null

    @SerializedName("tv_guides_label_multi-language")
    var tvGuidesLabel: LocalizedText? = null

    @SerializedName("watch_all_label_multi-language")
    var watchAllLabel: LocalizedText? = null

    @SerializedName("watch_tv_label_multi-language")
    var watchTvLabel: LocalizedText? = null

    @SerializedName("recordings_not_implemented")
    var recordingsNotImplemented: LocalizedText? = null

    @SerializedName("hero_button_play_text")
    var heroButtonPlayText: LocalizedText? = null

    @SerializedName("hero_button_play_color")
    var heroButtonPlayColor: String? = null

    /**
     * This stays 0 when the key is absent from the JSON, and the code gives no unit;
     * heroTransitionTime behaves the same way.
     */
    @SerializedName("refresh_content_time")
    var refreshContentTime: Int = 0

    @SerializedName("hero_transition_time")
    var heroTransitionTime: Int = 0

    /**
     * This is null rather than empty when the key is absent, so callers must check it before
     * iterating.
     */
    @SerializedName("error_list")
    var errorList: List<HaloErrorModule>? = null

    fun heroButtonPlayText(): String? {
        return returnText(heroButtonPlayText)
    }

    fun myRecordingsLabel(): String? {
        return returnText(myRecordingsLabel)
    }

    fun tvGuidesLabel(): String? {
        return returnText(tvGuidesLabel)
    }

    fun watchAllLabel(): String? {
        return returnText(watchAllLabel)
    }

    fun watchTvLabel(): String? {
        return returnText(watchTvLabel)
    }

    fun recordingsNotImplemented(): String? {
        return returnText(recordingsNotImplemented)
    }
}
