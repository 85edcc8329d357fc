/*
 * Wraps the userConsents JSON array as a required, non-null list of Consent entries.
 */
package nl.briberel.network.dtos.userdata

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class ConsentList(
    @Json(name = "userConsents") val userConsents: List<Consent>
)
