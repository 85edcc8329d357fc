/*
 * Describes one consent entry read from JSON; only the id is required, and every other field,
 * including the user's own flag, may be null or absent.
 */
package nl.briberel.network.dtos.userdata

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class Consent(
    @Json(name = "consentId") val id: Int,
    @Json(name = "consentFlag") val flag: String?,
    @Json(name = "consentDisplayName") val name: String?,
    @Json(name = "consentDescription") val description: String?,
    @Json(name = "userConsentFlag")  val userFlag: String?
)
