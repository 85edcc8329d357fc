/*
 * Holds the four string fields of a login request, each bound to a same-named JSON key, all
 * required and non-null.
 */
package nl.briberel.network.dtos.login

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class Credentials(
    @Json(name = "loginType") val loginType: String,
    @Json(name = "username") val username: String,
    @Json(name = "password") val password: String,
    @Json(name = "appId") val appId: String
)
