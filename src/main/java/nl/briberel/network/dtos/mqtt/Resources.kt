/*
 * Holds four required strings, stream, prefix, topic and type, none of which has a default.
 */
package nl.briberel.network.dtos.mqtt

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class Resources(
    val stream: String,
    val prefix: String,
    val topic: String,
    val type: String
)
