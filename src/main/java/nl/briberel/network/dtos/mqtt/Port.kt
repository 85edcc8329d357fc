/*
 * Holds the mqttwss list of numbers, empty when the key is absent.
 */
package nl.briberel.network.dtos.mqtt

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class Port(
    val mqttwss: List<Long> = emptyList()
)
