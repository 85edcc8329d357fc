/*
 * Wraps a token read from the JSON key token, which is null when the key is absent.
 */
package nl.briberel.network.dtos.mqtt

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class MQTTResponse(@Json(name = "token") val token: String? = null)
