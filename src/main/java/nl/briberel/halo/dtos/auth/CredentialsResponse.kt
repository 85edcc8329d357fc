/*
 * Login response. Every field has a default, so absent keys give empty strings or an expiration of
 * 0 instead of a failure.
 */
package nl.briberel.halo.dtos.auth

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class CredentialsResponse(
    @Json(name = "access_token")
    val token: String = "",
    @Json(name = "refresh_token")
    val refreshToken: String = "",
    @Json(name = "expires_in")
    val expiration: Long = 0L,
    @Json(name = "scope")
    val scope: String = "",
    @Json(name = "token_type")
    val type: String = "",
)
