/*
 * Holds eight required, non-null strings describing a device and app, each mapped to a JSON key
 * equal to its property name. generateAdapter requests a Moshi-generated adapter, and @Keep keeps
 * the class through code shrinking.
 */
package nl.briberel.network.dtos.login

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class DeviceInfo(

    @Json(name = "deviceId")            val deviceId: String,
    @Json(name = "deviceIdType")        val deviceIdType: String,
    @Json(name = "deviceType")          val deviceType: String,
    @Json(name = "deviceVendor")        val deviceVendor: String,
    @Json(name = "deviceModel")         val deviceModel: String,
    @Json(name = "deviceYear")          val deviceYear: String,
    @Json(name = "deviceFirmVersion")   val deviceFirmVersion: String,
    @Json(name = "appVersion")          val appVersion: String
)
