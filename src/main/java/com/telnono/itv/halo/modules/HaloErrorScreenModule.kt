/*
 * Holds the error screen's localized message and title, read as strings through returnText, plus
 * an icon colour and a GIF image reference kept as raw strings.
 */
package com.telnono.itv.halo.modules

import com.google.gson.annotations.SerializedName
import com.telnono.itv.halo.LocalizedText

class HaloErrorScreenModule : HaloBaseModule(){
    @SerializedName("error_message")
    var errorMessage : LocalizedText? = null

    fun errorMessageLabel() = returnText(errorMessage)

    @SerializedName("title_label")
    var titleLabel : LocalizedText? = null

    fun titleLabel() = returnText(titleLabel)

    @SerializedName("icon_color")
    var iconColor : String? = null

    @SerializedName("gif_animation_image")
    var gifAnimationImage : String? = null


}
