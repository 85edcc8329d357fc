/*
 * Login request body. grant_type defaults to client_credentials and client_secret defaults to
 * empty, so only client_id is required.
 */
package nl.briberel.halo.dtos.auth

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class CredentialsBody(
    @Json(name = "grant_type")
    val type: String = "client_credentials",
    @Json(name = "client_id")
    val id: String,
    @Json(name = "client_secret")
    val secret: String = "",
)
