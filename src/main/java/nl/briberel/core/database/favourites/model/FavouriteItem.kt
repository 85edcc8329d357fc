/*
 * Favourite entry holding just an integer id, 1 when not given.
 */
package nl.briberel.core.database.favourites.model

import androidx.annotation.Keep

@Keep
data class FavouriteItem(
    val id: Int = 1
)
