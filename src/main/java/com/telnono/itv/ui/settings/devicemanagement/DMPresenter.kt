package com.telnono.itv.ui.settings.devicemanagement

import com.telnono.itv.auth.AuthManager2
import com.telnono.itv.auth.AuthPresenterHelper
import com.telnono.itv.base.mvp.BaseModel
import com.telnono.itv.base.mvp.BasePresenter
import com.telnono.itv.halo.modules.HaloErrorModule
import com.telnono.itv.ui.favorites.FavoritesManager

class DMPresenter : BasePresenter<DMView>() {

    private val deviceInteractor = DeviceInteractor()
    /**
     * Results arrive after the view may have gone, so hasView() guards both callbacks before the
     * loading state is cleared.
     */
    private val sessionSync = AuthPresenterHelper(object : AuthPresenterHelper.AuthListener {
        override fun onSuccess() {
            if (hasView()) {
                view?.setLoading(false)
                view?.showSyncEnabled()
            }
        }

        override fun onMessage(message: String?) {

        }

        override fun onError(error: HaloErrorModule?, data: Any?) {
            if (hasView()) {
                view?.setLoading(false)
                view?.showErrorMessage(null)
            }
        }
    })

    override fun getViewCallback(): BaseModel = DeviceInteractor()

    /**
     * Refresh devices.
     */
    fun refreshDevices() {
        fetchDevices()
    }

    /**
     * Fetch devices.
     */
    fun fetchDevices() {
        // Both callbacks clear the loading state, so it is switched off whether the list arrives
        // or the request fails.
        deviceInteractor.getDevices({
            view?.apply {
                showDevices(it)
                setLoading(false)
            }
        }, { error ->
            view?.let {
                it.setLoading(false)
                view?.showError(error)
            }
        })
    }

    /**
     * Checks the device with the given id and updates the view with the result.
     *
     * @param deviceId The selected device id.
     */
    fun selectDevice(deviceId: String) {
        view?.setLoading(true)
        // Loading is cleared before branching, so every outcome below, including the login prompt,
        // starts with loading off.
        deviceInteractor.checkDevice(deviceId) { hasDevice ->
            view?.setLoading(false)
            if (hasDevice) {
                // Only the device of the current session goes through the login sync. With no
                // session the comparison is false and the device settings open.
                if (deviceId == AuthManager2.getInstance().session?.deviceId) {
                    syncLoginState()
                } else {
                    view?.showDeviceSettings(deviceId)
                }
            } else {
                view?.showSyncDisabled()
            }
        }
    }

    /**
     * Synchronize the user sign in state. Request login if needed.
     */
    private fun syncLoginState() {
        // When favorites require login and the user is signed out, a login prompt is shown and
        // sync is left unchanged. Otherwise sync follows the login state.
        if (FavoritesManager.isLoginRequired()) {
            if (AuthManager2.getInstance().isLoggedIn) {
                setSyncEnabled(true)
            } else {
                view?.showLoginRequired()
            }
        } else {
            setSyncEnabled(AuthManager2.getInstance().isLoggedIn)
        }
    }

    /**
     * Set sync enabled or disabled.
     *
     * @param enabled If we want the sync feature to be enabled or disabled.
     */
    fun setSyncEnabled(enabled: Boolean) {
        sessionSync.setSyncEnabled(enabled)
    }

}
