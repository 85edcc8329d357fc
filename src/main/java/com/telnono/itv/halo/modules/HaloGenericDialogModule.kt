/*
 * Provides the shared dialog button labels ok, yes, no and cancel as strings through returnText.
 * It also holds the positive button's font and background colours as unparsed strings.
 */
package com.telnono.itv.halo.modules

import com.google.gson.annotations.SerializedName
import com.telnono.itv.halo.HaloManager
import com.telnono.itv.halo.LocalizedText

class HaloGenericDialogModule : HaloBaseModule() {

    @SerializedName("ok")
    internal var ok: LocalizedText? = null
    /**
     * The label fields are internal, so code outside the module reads them through these
     * functions.
     */
    fun ok()= returnText(ok)

    @SerializedName("yes")
    internal var yes: LocalizedText? = null
    fun yes()= returnText(yes)

    @SerializedName("no")
    internal var no: LocalizedText? = null
    fun no()= returnText(no)

    @SerializedName("cancel")
    internal var cancel: LocalizedText? = null
    fun cancel()= returnText(cancel)

    @SerializedName("positive_button_font_color")
    var positiveButtonFontColor: String?=null

    @SerializedName("positive_button_background_color")
    var positiveButtonBackgroundColor: String?=null

    companion object {
        /**
         * Each read looks up "GenericDialog" again and casts the result, which throws if the
         * stored module has another type.
         */
        val instance: HaloGenericDialogModule
            get() = HaloManager.getInstance().getModule("GenericDialog") as HaloGenericDialogModule
    }
}
