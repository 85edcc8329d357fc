/*
 * Holds snackbar settings: a display duration in milliseconds and a button text colour and label.
 * The label field is internal and has no string accessor here, unlike its sibling modules.
 */
package com.telnono.itv.halo.modules

import com.google.gson.annotations.SerializedName
import com.telnono.itv.halo.HaloManager
import com.telnono.itv.halo.LocalizedText

class HaloGenericSnackbarModule : HaloBaseModule() {

    /**
     * Stays 0 if the key is absent from the data.
     */
    @SerializedName("duration_ms")
    var duration: Int = 0

    @SerializedName("button_text_color")
    var buttonTextColor: String? = null

    @SerializedName("button_text")
    internal var buttonText: LocalizedText? = null

    companion object {
        val instance: HaloGenericSnackbarModule
            get() = HaloManager.getInstance().getModule("GenericSnackbar") as HaloGenericSnackbarModule
    }
}
