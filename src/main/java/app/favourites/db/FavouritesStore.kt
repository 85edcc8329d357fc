/*
 * Declares a favourites store that callers can read or replace as a whole list, edit by integer
 * id, count, or observe as a flow of the full list.
 */
package app.favourites.db

import kotlinx.coroutines.flow.Flow
import nl.briberel.core.database.favourites.model.FavouriteItem

interface FavouritesStore {

    fun getFavourites(): List<FavouriteItem>

    fun observeFavourites(): Flow<List<FavouriteItem>>

    fun setFavourites(favourites: List<FavouriteItem>)

    fun clear()

    fun getFavouriteCount(): Int

    fun markFavourite(id: Int)

    fun deleteFavourite(id: Int)

    fun lookupFavourite(id: Int): Int
}
