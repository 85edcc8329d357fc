/*
 * Holds the seven string fields of a device registration, each mapped to a JSON key of the same
 * name, for Moshi to read and write through a generated adapter.
 */
package nl.briberel.network.dtos.login

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * All seven constructor parameters are non-null and have no defaults, so every field must be
 * supplied.
 */
@JsonClass(generateAdapter = true)
@Keep
data class DeviceRegistrationData(@Json(name = "deviceId") val deviceId: String,
                                  @Json(name = "accountDeviceIdType") val accountDeviceIdType: String,
                                  @Json(name = "deviceType") val deviceType: String,
                                  @Json(name = "vendor") val vendor: String,
                                  @Json(name = "model") val model: String,
                                  @Json(name = "deviceFirmVersion") val deviceFirmVersion: String,
                                  @Json(name = "appVersion") val appVersion: String)
