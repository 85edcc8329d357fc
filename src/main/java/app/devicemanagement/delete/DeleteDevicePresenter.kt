/*
 * Drives the device management view: it loads the user's devices, deletes one, and handles
 * deletion of the current session's own device. The sequence is deleteDevice, then the use case,
 * then either removeDevice or checkAuthentication. checkAuthentication may call sendAuthStatus,
 * which restores the session and then starts navigation. Every view call is null-safe, so results
 * that arrive after the view is gone are dropped.
 */
package app.devicemanagement.delete

import app.auth.SessionManager
import app.auth.interactor.SessionRestorer
import app.content.loaders.DeviceLoader
import o.a.c.favourites.FavouritesController
import app.interactor.BaseInteractor
import app.navigation.AppNavigator
import app.network.NetworkModule
import app.core.data.usecase.device.DeleteDeviceUseCase
import app.util.convertToError
import nl.briberel.app.base.presenters.BasePresenter
import nl.briberel.network.dtos.userdata.Device
import nl.briberel.network.interactors.device.DeleteDeviceParams

class DeleteDevicePresenter : BasePresenter<DeviceManagementView>() {
    private val deviceRepository = DeviceLoader(NetworkModule.deviceService)
    private val deleteDeviceInteractor = DeleteDeviceUseCase(clearUserData = SessionRestorer())

    fun loadDevices() {
        // Null entries are removed and the rest sorted with the session's device first. When there
        // is no data, the error is converted and shown instead.
        deviceRepository.run { result ->
            view?.setLoading(false)
            result.data?.let { devices ->
                view?.showDevices(devices.filterNotNull().sortedWith(DeviceOrderComparator()).toMutableList())
            } ?: view?.showError(result.error?.let(::convertToError))
        }
    }

    fun checkAuthentication() {
        // With favourites present but credential saving off, the logout dialog is shown instead of
        // restoring the session. In every other case the session is restored with the current
        // flag.
        FavouritesController.hasFavourites { favourites ->
            if (favourites) {
                val isSaveCredentialsEnabled = SessionManager.getInstance().isSaveCredentialsEnabled()
                if (isSaveCredentialsEnabled) {
                    sendAuthStatus(isSaveCredentialsEnabled)
                } else {
                    view?.showLogoutDialog()
                }
            } else {
                val isSaveCredentialsEnabled = SessionManager.getInstance().isSaveCredentialsEnabled()
                sendAuthStatus(isSaveCredentialsEnabled)
            }
        }
    }

    fun sendAuthStatus(isSaveCredentialsEnabled: Boolean) {
        SessionRestorer().run(isSaveCredentialsEnabled) { AppNavigator().onStart() }
    }

    fun deleteDevice(deviceId: String) {
        view?.setLoading(true)
        deleteDeviceInteractor.run(DeleteDeviceParams(deviceId, false, false)) { result ->
            view?.setLoading(false)
            result.data?.let { isSuccess ->
                if (isSuccess) {
                    // If there is no cookie session, this is false, and the device is simply
                    // removed from the list.
                    val deviceOfCurrentSession = (deviceId == SessionManager.getInstance().cookieSession?.deviceId)
                    if (deviceOfCurrentSession) {
                        checkAuthentication()
                    } else {
                        view?.removeDevice(deviceId)
                    }
                } else {
                    view?.showDeleteError()
                }
            } ?: view?.showDeleteError()
        }
    }

    fun reloadDevices() {
        loadDevices()
    }

    // Puts the device of the current session first.
    class DeviceOrderComparator : Comparator<Device> {
        /**
         * compareValues orders false before true. For example, comparing the session's device with
         * another gives compareValues(false, true), which is negative, so the session's device
         * goes first. Two devices that both differ from the session compare equal and keep their
         * order, because sortedWith is stable.
         */
        override fun compare(lhs: Device, rhs: Device): Int {
            return compareValues(
                lhs.deviceId != SessionManager.getInstance().cookieSession?.deviceId,
                rhs.deviceId != SessionManager.getInstance().cookieSession?.deviceId
            )
        }
    }
}
