/*
 * Carries the body of a device rename request, with a factory that builds it from an existing
 * Device and the new name.
 */
package nl.briberel.network.dtos.userdata

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/**
 * Body object consisted of vendor, model, devicetype and devicename.
 */
@Keep
@JsonClass(generateAdapter = true)
data class RenameDeviceBody(
    val vendor: String?,
    val model: String?,
    val deviceType: String,
    val deviceName: String
) {

    object RenameRequestFactory {
        /**
         * Vendor, model and type are copied unchanged from the device; only the name comes from
         * the caller.
         */
        fun createRequest(device: Device, newName: String): RenameDeviceBody {
            return RenameDeviceBody(
                vendor = device.vendor,
                model = device.model,
                deviceType = device.deviceType,
                deviceName = newName
            )
        }
    }
}
