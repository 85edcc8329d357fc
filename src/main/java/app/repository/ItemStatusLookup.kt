/*
 * Answers, per integer id, whether an item is available and its Channel, which may be null.
 */
package app.repository

import app.content.model2.Channel

interface ItemStatusLookup {
    fun isAvailable(id: Int): Boolean

    fun getAvailability(id: Int): Channel?
}
