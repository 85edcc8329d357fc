/*
 * Describes a genre with a display name and a subgenre list, both localized texts read through
 * returnText. Both start as fresh LocalizedText objects, so a missing key still leaves an object
 * to read.
 */
package com.telnono.itv.halo.modules

import com.google.gson.annotations.SerializedName
import com.telnono.itv.halo.LocalizedText

class HaloGenreModule : HaloBaseModule() {
    @SerializedName("display_name")
    var displayName: LocalizedText = LocalizedText()

    fun displayName() = returnText(displayName)

    @SerializedName("subgenres_list")
    var subgenresList: LocalizedText = LocalizedText()

    fun subgenresList() = returnText(subgenresList)

    companion object
}
