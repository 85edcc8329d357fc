/*
 * Holds a device id plus the logout and save-favorites flags for deleting a device.
 */
package nl.briberel.network.interactors.device

import androidx.annotation.Keep

@Keep
data class DeleteDeviceParams(
    val deviceId: String,
    val logout: Boolean,
    val shouldSaveFavorites: Boolean
)
