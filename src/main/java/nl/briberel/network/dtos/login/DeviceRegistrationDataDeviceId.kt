/*
 * Holds a three-field subset of device registration data, read and written as a JSON object by a
 * Moshi-generated adapter.
 */
package nl.briberel.network.dtos.login

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * No parameter has a default, so all three keys are required.
 */
@JsonClass(generateAdapter = true)
@Keep
data class DeviceRegistrationDataDeviceId(@Json(name = "deviceId") val deviceId: String,
                                          @Json(name = "accountDeviceIdType") val accountDeviceIdType: String,
                                          @Json(name = "deviceType") val deviceType: String)
