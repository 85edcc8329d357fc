/*
 * Maps the title_label JSON key to a LocalizedText and exposes it as a String through
 * titleLabel().
 */
package com.telnono.itv.halo.modules

import com.google.gson.annotations.SerializedName
import com.telnono.itv.halo.LocalizedText

/**
 * A model for the LiveTV service
 */
class HaloLiveTVModule : HaloBaseModule() {

    /**
     * Internal visibility keeps the raw LocalizedText within the compilation module.
     */
    @SerializedName("title_label")
    internal var titleLabel: LocalizedText? = null

    fun titleLabel(): String? {
        return returnText(titleLabel)
    }
}
