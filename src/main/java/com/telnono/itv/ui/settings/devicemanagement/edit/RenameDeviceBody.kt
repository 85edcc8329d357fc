package com.telnono.itv.ui.settings.devicemanagement.edit

import android.support.annotation.Keep
import com.telnono.itv.network.vo.Device

/**
 * Request body for renaming a device.
 */
@Keep
data class RenameDeviceBody(
        val vendor: String?,
        val model: String?,
        val deviceType: String,
        val deviceName: String) {

    object Factory {

        /**
         * Create a [RenameDeviceBody] for the given [Device] and the new name.
         *
         * @param device The [Device] to be renamed.
         * @param newName The new device name.
         * @return A [RenameDeviceBody] with all the request body info.
         */
        fun create(device: Device, newName: String): RenameDeviceBody {
            // Vendor, model and type are copied from the existing device, so only the name
            // changes. Vendor and model may be null.
            return RenameDeviceBody(device.vendor, device.model, device.deviceType, newName)
        }

    }

}
