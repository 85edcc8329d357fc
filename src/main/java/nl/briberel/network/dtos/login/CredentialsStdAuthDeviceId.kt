/*
 * Wraps only a DeviceRegistrationDataDeviceId under the deviceRegistrationData key, with no
 * username or password.
 */
package nl.briberel.network.dtos.login

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class CredentialsStdAuthDeviceId(
    @Json(name = "deviceRegistrationData") val deviceRegistrationData: DeviceRegistrationDataDeviceId
)
