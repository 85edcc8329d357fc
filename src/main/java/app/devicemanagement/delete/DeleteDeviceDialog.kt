/*
 * A full-screen dialog that asks the user to confirm deleting one device and, on confirm, hands
 * that device's id to a callback. The companion show sets the device and listener before showing,
 * because onCreateView reads the device to build the alert text. onViewCreated wires the buttons.
 * onStart runs after onViewCreated, so its fixed width with wrapped height replaces the
 * match-parent window layout set there.
 */
package app.devicemanagement.delete

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.ui.dialog.BaseDialogFragment
import com.telfort.mobile.android.R
import nl.briberel.components.buttons.Button
import nl.briberel.halo.dtos.modules.HaloDeviceManagementModule
import nl.briberel.halo.dtos.modules.HaloGenericDialogModule
import nl.briberel.network.dtos.userdata.Device

class DeleteDeviceDialog : BaseDialogFragment() {

    /**
     * Receives the id of the device to delete; it stays null unless setOnDeleteListener was
     * called.
     */
    private var deleteListener: ((String) -> Unit)? = null
    var device: Device? = null
        private set

    private lateinit var rootView: View

    private lateinit var dialogTitle: TextView
    private lateinit var dialogText: TextView
    private lateinit var positiveButton: Button
    private lateinit var negativeButton: Button

    companion object {
        fun show(
            fragmentManager: FragmentManager,
            device: Device,
            deleteListener: (String) -> Unit
        ) {
            val deleteDialog = DeleteDeviceDialog()
            deleteDialog.updateDevice(device)
            deleteDialog.setOnDeleteListener(deleteListener)
            deleteDialog.show(fragmentManager, "device_management_delete_dialog")
        }
    }

    /**
     * Must be called before the view is created, since onCreateView reads the device only once.
     */
    fun updateDevice(device: Device) {
        this.device = device
    }

    fun setOnDeleteListener(function: (String) -> Unit) {
        deleteListener = function
    }

    override fun setDialogStyle() {
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The layout is shared with error popups, so the view ids below come from that layout.
        rootView = inflater.inflate(R.layout.error_popup_fragment, container, false)

        dialogTitle = rootView.findViewById(R.id.header_text)
        dialogText = rootView.findViewById(R.id.detail_text)
        positiveButton = rootView.findViewById(R.id.confirmButton)
        negativeButton = rootView.findViewById(R.id.cancelButton)

        // The confirm button is made visible here, since it is needed for this dialog.
        positiveButton.visibility = View.VISIBLE
        val deleteDeviceModule = HaloDeviceManagementModule.get()
        // The module's alert text is a format string; its argument is the device name, and
        // noDeviceName is passed to getDeviceName.
        dialogText.text = String.format(
            deleteDeviceModule.deleteDeviceAlertText,
            device?.getDeviceName(deleteDeviceModule.noDeviceName)
        )
        dialogTitle.text = deleteDeviceModule.deleteDeviceDialogTitle
        positiveButton.setTitle(deleteDeviceModule.deleteDevicePositiveButton)
        val defaultModule = HaloGenericDialogModule.get()
        negativeButton.setTitle(defaultModule.cancel)

        return rootView
    }

    override fun onStart() {
        super.onStart()

        val width = resources.getDimensionPixelSize(R.dimen.error_popup_width)
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Cancel only dismisses and never calls the listener.
        negativeButton.setOnClickListener { dismiss() }
        // The listener gets the id only when both the listener and deviceId are non-null. The
        // dialog is dismissed in every case: the let block returns Unit, so the run branch is
        // reached only when there is no listener.
        positiveButton.setOnClickListener {
            deleteListener?.let { listener ->
                device?.deviceId?.let { listener.invoke(it) }
                dismiss()
            } ?: run {
                dismiss()
            }
        }
    }
}
