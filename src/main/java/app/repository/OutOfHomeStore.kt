package app.repository

import kotlinx.coroutines.flow.Flow

interface OutOfHomeStore {

    val isOutOfHomeCached: Boolean

    var isOutOfHome: Boolean

    /**
     * Stream form of the flag, for callers that must react to changes.
     */
    fun observeOutOfHome(): Flow<Boolean>
}
