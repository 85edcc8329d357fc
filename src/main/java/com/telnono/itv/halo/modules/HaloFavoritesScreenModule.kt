/*
 * Supplies the favourites screen's localized texts: confirmations for adding one favourite,
 * removing one and removing all, the screen label, and the empty-state label and description. Gson
 * fills each LocalizedText field from its serialized key, and a matching function returns it as a
 * string through returnText.
 */
package com.telnono.itv.halo.modules

import com.google.gson.annotations.SerializedName
import com.telnono.itv.halo.HaloManager
import com.telnono.itv.halo.LocalizedText

class HaloFavoritesScreenModule : HaloBaseModule() {

    /**
     * The JSON keys spell favourite with a u even where the Kotlin name does not, so a key must
     * keep that spelling or its field stays null.
     */
    @SerializedName("favourite_added")
    var favoriteAdded: LocalizedText? = null

    fun favoriteAdded() = returnText(favoriteAdded)

    @SerializedName("favourite_removed")
    var favoriteRemoved: LocalizedText? = null

    fun favoriteRemoved() = returnText(favoriteRemoved)

    @SerializedName("all_favourites_removed")
    var allFavouritesRemoved: LocalizedText? = null

    fun allFavouritesRemoved() = returnText(allFavouritesRemoved)

    @SerializedName("favourites_label")
    var favouritesLabel: LocalizedText? = null

    fun favouritesLabel() = returnText(favouritesLabel)

    @SerializedName("no_favourites_description_label")
    var noFavouritesDescriptionLabel: LocalizedText? = null

    fun noFavouritesDescriptionLabel() = returnText(noFavouritesDescriptionLabel)

    @SerializedName("no_favourites_label")
    var noFavouritesLabel: LocalizedText? = null

    fun noFavouritesLabel() = returnText(noFavouritesLabel)



    companion object {
        // Each read looks the module up under "Favouritescreen" again and casts it. The cast
        // throws if the lookup returns null or another module type.
        val instance: HaloFavoritesScreenModule
            get() = HaloManager.getInstance().getModule("Favouritescreen") as HaloFavoritesScreenModule
    }
}
