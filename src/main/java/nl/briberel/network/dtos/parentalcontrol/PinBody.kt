/*
 * Moshi-serialized request body with one required string field, userPin.
 */
package nl.briberel.network.dtos.parentalcontrol

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class PinBody(
    val userPin: String
)
