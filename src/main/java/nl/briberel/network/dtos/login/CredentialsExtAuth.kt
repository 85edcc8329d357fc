/*
 * Bundles DeviceInfo, the nested Credentials and a remember value kept as a string into one JSON
 * request object.
 */
package nl.briberel.network.dtos.login

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class CredentialsExtAuth(
    @Json(name = "deviceInfo") val deviceInfo: DeviceInfo,
    @Json(name = "credentials") val credentials: Credentials,
    @Json(name = "remember") val remember: String
)
