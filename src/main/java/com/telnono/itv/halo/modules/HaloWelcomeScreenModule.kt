/*
 * Holds the welcome screen settings: localized title, paragraph and two button labels, plus color
 * strings for the login button. Labels are internal and read through accessors that pass them to
 * the inherited returnText. The colors are public raw strings.
 */
package com.telnono.itv.halo.modules

import com.bluelinelabs.logansquare.annotation.JsonObject
import com.google.gson.annotations.SerializedName
import com.telnono.itv.halo.LocalizedText

@JsonObject
class HaloWelcomeScreenModule : HaloBaseModule() {

    @SerializedName("title_label")
    internal var titleLabel: LocalizedText? = null
    @SerializedName("paragraph_text")
    internal var paragraphText: LocalizedText? = null
    @SerializedName("login_button")
    internal var loginButton: LocalizedText? = null
    @SerializedName("look_around_button")
    internal var lookAroundButton: LocalizedText? = null
    @SerializedName("login_button_color")
    var loginButtonColor: String? = null
    @SerializedName("login_button_text_color")
    var loginButtonTextColor: String? = null


    /**
     * Backed by the paragraph_text key, so the accessor name and the JSON key differ.
     */
    fun descriptionLabel() = returnText(paragraphText)

    fun loginButton() = returnText(loginButton)

    fun lookAroundButton() = returnText(lookAroundButton)

    fun titleLabel() = returnText(titleLabel)

}
