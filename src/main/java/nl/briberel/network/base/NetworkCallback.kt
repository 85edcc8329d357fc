/*
 * Receives a call's outcome: a failure message with an optional response code, or data with
 * invalidation keys.
 */
package nl.briberel.network.base

import androidx.annotation.Keep
import java.util.HashSet

@Keep
interface NetworkCallback<in U> {
    fun onFailure(message: String, responseCode: Any? = null)
    fun onData(data: U, invalidationKeys: HashSet<String>?)
}
