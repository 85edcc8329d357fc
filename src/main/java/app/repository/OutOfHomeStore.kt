/*
 * Reads, writes and observes one out-of-home flag, with a separate cached read.
 */
package app.repository

import kotlinx.coroutines.flow.Flow

interface OutOfHomeStore {

    fun isOutOfHomeCached(): Boolean

    fun isOutOfHome(): Boolean

    fun setOutOfHome(value: Boolean)

    fun observeOutOfHome(): Flow<Boolean>
}
