package nl.briberel.halo.dtos.content

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every field is nullable with a null default, so any subset of keys parses. requirements nests
 * further Metadata to any depth.
 */
@Keep
@JsonClass(generateAdapter = true)
data class Metadata(
    @Json(name = "operation")
    val operator: String? = null,

    @Json(name = "property")
    val field: String? = null,

    @Json(name = "type")
    val type: String? = null,

    @Json(name = "value")
    val value: Any? = null,

    @Json(name = "condition")
    val comparison: String? = null,

    @Json(name = "operands")
    val requirements: List<Metadata>? = null
)
