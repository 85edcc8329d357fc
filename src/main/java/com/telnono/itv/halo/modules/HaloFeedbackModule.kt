/*
 * Carries the settings for an Android feedback dialog: the number of days between showings, plus
 * its body, title and two button labels, each returned as a string through returnText. The shared
 * instance is fetched from HaloManager under "Feedbackscreen" on every access.
 */
package com.telnono.itv.halo.modules

import com.google.gson.annotations.SerializedName
import com.telnono.itv.halo.HaloManager
import com.telnono.itv.halo.LocalizedText

class HaloFeedbackModule : HaloBaseModule() {

    /**
     * Stays 0 when the key is absent from the data.
     */
    @SerializedName("android_feedback_days_between")
    var daysBetweenDialogs: Int = 0

    /**
     * The text fields are lateinit, so reading one whose key was missing throws
     * UninitializedPropertyAccessException instead of returning null.
     */
    @SerializedName("android_feedback_dialog_text")
    lateinit var bodyText: LocalizedText

    fun getDialogText() = returnText(bodyText)

    @SerializedName("android_feedback_dialog_title")
    lateinit var titleText: LocalizedText

    fun titleText() = returnText(titleText)



    @SerializedName("android_feedback_dialog_positive_button")
    lateinit var positiveButtonText: LocalizedText

    fun positiveButtonText() = returnText(positiveButtonText)


    @SerializedName("android_feedback_dialog_negative_button")
    lateinit var negativeButtoneText: LocalizedText

    fun negativeButtonText() = returnText(negativeButtoneText)

    companion object {
        val instance: HaloFeedbackModule
            get() = HaloManager.getInstance().getModule("Feedbackscreen") as HaloFeedbackModule
    }


}
