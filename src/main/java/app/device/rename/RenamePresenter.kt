/*
 * Runs a rename request for one fixed device and reports the outcome to a RenameView, switching
 * loading on first and off in the callback.
 */
package app.device.rename

import app.interactor.Result
import app.content.loaders.RenameDeviceTask
import nl.briberel.network.dtos.userdata.Device

class RenamePresenter(private val view: RenameView, private val device: Device){
    private val request = RenameDeviceTask(device = device)

    fun getView(): RenameView {
        return view
    }

    fun getDevice(): Device {
        return device
    }

    fun renameDevice(newName: String) {
        view.setLoading(true)
        request.run(newName) { result: Result<String> ->
            val data = result.data
            // A result without data goes to onDeleteRequested, not onRenameConfirmed.
            if(data == null) {
                view.setLoading(false)
                view.onDeleteRequested()
                view.hideKeyboard()
            } else {
                view.setLoading(false)
                // A device without an id skips the confirmation but still closes the keyboard.
                getDevice().deviceId?.let { id -> view.onRenameConfirmed(data, id) }
                view.hideKeyboard()
            }
        }
    }
}
