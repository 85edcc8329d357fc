/*
 * Calls the presenter makes on the device-management screen: show or remove devices, toggle
 * loading, report errors and prompt logout.
 */
package app.devicemanagement.delete

import app.presentation.base.ViewModelMarker
import nl.briberel.halo.dtos.modules.core.Error
import nl.briberel.network.dtos.userdata.Device

interface DeviceManagementView : ViewModelMarker {
    fun showDevices(devicesList: List<Device>)
    fun showError(error: Error?)
    fun removeDevice(deviceId: String)
    fun showLogoutDialog()
    fun setLoading(isLoading: Boolean)
    fun showDeleteError()
}
