/*
 * Describes one stream quality option from the CMS: a localized title and subtitle read through
 * returnText, a numeric order, a value string and a default flag.
 */
package com.telnono.itv.halo.modules

import com.google.gson.annotations.SerializedName
import com.telnono.itv.halo.LocalizedText

class HaloStreamQualityProfileModule : HaloBaseModule() {
    @SerializedName("title")
    var titleLabel: LocalizedText? = null

    fun titleLabel(): String {
        return returnText(titleLabel)
    }

    @SerializedName("subtitle")
    var subtitleLabel: LocalizedText? = null

    fun subtitleLabel(): String {
        return returnText(subtitleLabel)
    }

    /**
     * Stays 0 when the key is absent.
     */
    @SerializedName("order")
    var order: Int = 0

    @SerializedName("value")
    var value: String? = null

    @SerializedName("default")
    var isDefault: Boolean = false
}
