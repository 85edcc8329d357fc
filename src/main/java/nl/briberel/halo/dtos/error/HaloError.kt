package nl.briberel.halo.dtos.error

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The JSON key "topic" maps to the property type. Both fields are required.
 */
@JsonClass(generateAdapter = true)
@Keep
public data class HaloError(
    /** The error message. */
    @Json(name = "message") val message: String,
    /** The type of the error. */
    @Json(name = "topic") val type: String
)
