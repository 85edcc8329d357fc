/*
 * Carries username, password, a string remember value and DeviceRegistrationData as one JSON
 * object; every field is required and non-null.
 */
package nl.briberel.network.dtos.login

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class CredentialsStdAuth(
    @Json(name = "username") val username: String,
    @Json(name = "password") val password: String,
    @Json(name = "remember") val remember: String,
    @Json(name = "deviceRegistrationData") val deviceRegistrationData: DeviceRegistrationData
)
