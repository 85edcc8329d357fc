/*
 * Envelope for a response: a result code, a message and an error description as strings, plus an
 * optional typed payload; absent fields default to empty or null.
 */
package nl.briberel.network.dtos

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
class AvsResponse<T>(
    @Json(name = "resultCode") val resultCode: String = "",
    @Json(name = "message") val message: String = "",
    @Json(name = "errorDescription") val errorDescription: String = "",
    @Json(name = "resultObj") val resultObj: T? = null
)
