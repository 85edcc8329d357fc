/*
 * Holds a device list with association limits and a safety-period expiry kept as text. Each field
 * has a default, so absent keys give zero, empty text or an empty list.
 */
package nl.briberel.network.dtos.userdata

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
class DeviceWrapper(@Json(name = "maxAllowedDevices") var maxAllowedDevices: Int = 0, @Json(name = "maxAssociationsNumber") var maxAssociationsNumber: Int = 0, @Json(name = "remainingAssociationNumber") var remainingAssociationNumber: Int = 0, @Json(name = "safetyPeriodExpirationDate") var safetyExpirationDate: String = "", @Json(name = "userDevices") val devices: List<Device> = emptyList())
