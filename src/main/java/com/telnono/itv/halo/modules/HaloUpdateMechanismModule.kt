package com.telnono.itv.halo.modules

import com.google.gson.annotations.SerializedName
import com.telnono.itv.halo.HaloManager
import com.telnono.itv.halo.LocalizedText

/**
 * Module halo settings retrieve the update texts and the links
 * to the marketplace app
 */
class HaloUpdateMechanismModule : HaloBaseModule() {

    companion object {
        /**
         * Helper to get the update mechanism module from the cms.
         *
         * @return a halo module with all update mechanism data.
         */
        fun getUpdateMechanismModule(): HaloUpdateMechanismModule {
            // The cast throws if the module stored under "UpdateMechanism" is missing or is not
            // this class.
            return HaloManager.getInstance().getModule("UpdateMechanism") as HaloUpdateMechanismModule
        }
    }

    /**
     * These JSON keys are case-sensitive, with a capital "M" in "Min". Both versions stay null
     * when absent, so callers must handle a missing threshold.
     */
    @SerializedName("android_Min_mandatory_version")
    var minMandatoryVersion: String? = null

    @SerializedName("android_Min_recommended_version")
    var minRecommendedVersion: String? = null

    /**
     * This URL is used only when the payload lacks "play_store_url"; a value from the CMS replaces
     * it.
     */
    @SerializedName("play_store_url")
    var playStoreUrl: String = "https://play.google.com/store/apps/details?id=com.example.epg"

    /**
     * All texts below stay null when their key is absent, and the getters pass that null straight
     * to returnText.
     */
    @SerializedName("mandatory_message")
    var mandatoryMessage: LocalizedText? = null

    @SerializedName("mandatory_title")
    var mandatoryTitle: LocalizedText? = null

    @SerializedName("recommend_cancel_button")
    var recommendCancelButton: LocalizedText? = null

    @SerializedName("recommend_message")
    var recommendMessage: LocalizedText? = null

    @SerializedName("recommend_title")
    var recommendTitle: LocalizedText? = null

    @SerializedName("update_label")
    var updateLabel: LocalizedText? = null

    /**
     * Method to get the localized string of the [updateLabel] with the
     * standard logic from [HaloBaseModule].
     *
     * @return the label for "update now" button on the update mechanism cards.
     */
    fun getUpdateLabelText(): String? {
        return returnText(updateLabel)
    }

    /**
     * Method to get the localized string of the [mandatoryMessage] with the
     * standard logic from [HaloBaseModule].
     *
     * @return the text message for the mandatory update
     */
    fun getMandatoryMessageText(): String? {
        return returnText(mandatoryMessage)
    }

    /**
     * Method to get the localized string of the [mandatoryTitle] with the
     * standard logic from [HaloBaseModule].
     *
     * @return the title for the mandatory update
     */
    fun getMandatoryTitleText(): String? {
        return returnText(mandatoryTitle)
    }

    /**
     * Method to get the localized string of the [recommendCancelButton] with the
     * standard logic from [HaloBaseModule].
     *
     * @return the text string for the button that allows to ignore the update.
     */
    fun getRecommendCancelButtonText(): String? {
        return returnText(recommendCancelButton)
    }

    /**
     * Method to get the localized string of the [recommendMessage] with the
     * standard logic from [HaloBaseModule].
     *
     * @return the message string for the recommended update.
     */
    fun getRecommendMessageText(): String? {
        return returnText(recommendMessage)
    }

    /**
     * Method to get the localized string of the [recommendTitle] with the
     * standard logic from [HaloBaseModule].
     *
     * @return the title string for the recommended update.
     */
    fun getRecommendTitleText(): String? {
        return returnText(recommendTitle)
    }
}
