/*
 * Declares a source that emits the current list of favourite ids as a flow.
 */
package app.favourites.ids

import kotlinx.coroutines.flow.Flow

interface FavouriteIdsSource {

    fun observeFavouriteIds(): Flow<List<Int>>
}
