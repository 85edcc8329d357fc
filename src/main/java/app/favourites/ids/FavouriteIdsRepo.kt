/*
 * Implements the id source by reading the favourites database's DAO and reducing each emitted list
 * of items to their ids.
 */
package app.favourites.ids

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import nl.briberel.core.database.favourites.FavouritesDatabase

class FavouriteIdsRepo(private val database: FavouritesDatabase) : FavouriteIdsSource {

    override fun observeFavouriteIds(): Flow<List<Int>> {
        // Order and duplicates of each emitted list are kept, and an empty list maps to an empty
        // list.
        return database.favouritesDao().observeFavourites().map { it -> it.map { item -> item.id } }
    }
}
