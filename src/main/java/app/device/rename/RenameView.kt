/*
 * Callbacks a rename presenter uses to drive loading, results and the keyboard.
 */
package app.device.rename

import app.presentation.base.ViewModelMarker

interface RenameView: ViewModelMarker {
    fun setLoading(loading: Boolean)
    fun onRenameConfirmed(newName: String, deviceId: String)
    fun onDeleteRequested()
    fun hideKeyboard()
}
