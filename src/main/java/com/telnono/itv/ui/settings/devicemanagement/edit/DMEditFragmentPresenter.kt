package com.telnono.itv.ui.settings.devicemanagement.edit

import com.telnono.itv.base.mvp.BasePresenter
import com.telnono.itv.network.vo.Device
import com.telnono.itv.ui.settings.devicemanagement.DeviceInteractor

/**
 * Presenter for renaming a [Device].
 */

class DMEditFragmentPresenter(private val view: DeviceEditView, private val device: Device) : BasePresenter<DeviceEditView>() {


    fun createDeviceInteractor(): DeviceInteractor? {
        return DeviceInteractor()
    }

    override fun getViewCallback() = createDeviceInteractor()

    /**
     * Rename the [Device] with the given name.
     *
     * @param newName The given name.
     */
    fun renameDevice(newName: String) {
        view.setLoading(true)
        // A new interactor is created on every call. If none is created, loading stays on and no
        // result arrives.
        createDeviceInteractor()?.renameDevice(device, newName, { onRenameResult(it) })
    }

    /**
     * Callback for the rename.
     *
     * @param result The new device name if it could be renamed.
     */
    fun onRenameResult(result: String?) {
        view.setLoading(false)
        // The view closes on both outcomes. The rename notice needs a device id and is skipped
        // when it is null.
        if (result != null) {
            device.deviceId?.let { view.showRenamed(result, it) }
            view.close()
        } else {
            view.showEmptyNameError()
            view.close()
        }
    }


}
