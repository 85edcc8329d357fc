/*
 * Holds the parental control lock texts, a blurred image value and error entries, which Gson fills
 * from the keys in each @SerializedName; all of them are null until set. The four text functions
 * pass their same-named fields to the inherited returnText. The companion fetches the instance
 * registered as "ParentalControl" from the HaloManager singleton.
 */
package com.telnono.itv.halo.modules

import com.google.gson.annotations.SerializedName
import com.telnono.itv.halo.HaloManager
import com.telnono.itv.halo.LocalizedText

/**
 * The parental control configuration
 */

class HaloParentalControlModule : HaloBaseModule() {
    @SerializedName("blocked_item_title")
    var blockedItemTitle: LocalizedText? = null

    @SerializedName("unlock_parental_control_generic_description")
    var unlockParentalControlGenericDescription: LocalizedText? = null

    @SerializedName("unlock_parental_control_description")
    var unlockParentalControlDescription: LocalizedText? = null

    @SerializedName("unlock_parental_control_title")
    var unlockParentalControlTitle: LocalizedText? = null

    @SerializedName("error_list")
    var errorList: MutableList<HaloErrorModule>? = null

    /**
     * Kept as a raw string and not passed through returnText, unlike the text fields.
     */
    @SerializedName("blocked_item_blurred_image")
    var blockItemBlurredImage: String? = null

    fun blockedItemTitle() = returnText(blockedItemTitle)

    fun unlockParentalControlGenericDescription() = returnText(unlockParentalControlGenericDescription)

    fun unlockParentalControlDescription() = returnText(unlockParentalControlDescription)

    fun unlockParentalControlTitle() = returnText(unlockParentalControlTitle)

    companion object {
        // The as-cast throws if the lookup yields null or a module of another class.
        fun getParentalControlModule(): HaloParentalControlModule {
            return (HaloManager.getInstance().getModule("ParentalControl") as HaloParentalControlModule)
        }
    }

}
