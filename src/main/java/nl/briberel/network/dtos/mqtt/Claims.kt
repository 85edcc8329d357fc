/*
 * Pairs a Resources value with an action string, for Moshi to read and write as JSON.
 */
package nl.briberel.network.dtos.mqtt

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class Claims(
    val resource: Resources,
    val action: String
)
