/*
 * Holds channel-screen colours and a placeholder text read from the annotated JSON keys;
 * inputPlaceholderLabel gives the placeholder as a String, or "[not_found]" when it was never set.
 */
package com.telnono.itv.halo.modules

import com.google.gson.annotations.SerializedName
import com.telnono.itv.halo.LocalizedText

/**
 * Holds the settings for the channel screen.
 */
class HaloChannelScreenModule : HaloBaseModule() {

    @SerializedName("checkmark_color")
    var checkmarkColor: String? = null

    @SerializedName("divider_line_color")
    var dividerLineColor: String? = null


    @SerializedName("input_placeholder_text")
    var inputPlaceholderText: LocalizedText? = null


    fun inputPlaceholderLabel() = returnText(inputPlaceholderText)
}
