/*
 * Shows a screen for renaming one device: the device comes from the arguments, the title,
 * description, hint and button labels come from configuration, and the typed name goes to a
 * RenamePresenter. The presenter is first touched on confirm and reports back through the
 * RenameView methods, which this fragment forwards to the edit and delete callbacks. create sets
 * the device and callbacks before the view is built, since onViewCreated reads the device and null
 * callbacks are skipped.
 */
package app.device.rename

import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import app.home.PageView
import app.parental.util.hideKeyboard
import app.ui.base.BaseFragment
import app.ui.overlay.EmptyStateView
import app.util.ImageLoader
import com.telfort.mobile.android.R
import nl.briberel.components.buttons.Button
import nl.briberel.halo.dtos.modules.HaloDeviceManagementModule
import nl.briberel.halo.dtos.modules.HaloGenericDialogModule
import nl.briberel.halo.dtos.modules.HaloGlobalConfigModule
import nl.briberel.network.dtos.userdata.Device

class RenameDeviceFragment() : BaseFragment(), RenameView {

    private lateinit var inputNameText: AppCompatEditText
    private lateinit var titleView: TextView
    private lateinit var cancelButton: Button
    private lateinit var confirmButton: Button
    private lateinit var descriptionText: TextView

    /**
     * Lazy, so the presenter is built only on first use, by which time the arguments hold the
     * device.
     */
    private val presenterLazy = lazy {
        RenamePresenter(this, getDevice())
    }

    private val presenter : RenamePresenter by presenterLazy

    private var progressIndicator: PageView? = null
    private var loader: EmptyStateView? = null

    /**
     * Receives the new name and the device id; while it is null, a confirmed rename reaches no
     * one.
     */
    private var editListener: ((String, String) -> Unit)? = null
    private var deleteListener: (() -> Unit)? = null

    override fun unregisterCast() {
        progressIndicator?.setVisible(true)
        super.unregisterCast()
    }

    override fun onPageShown() {

    }

    override fun onChildReady() {

    }

    override fun registerCast() {
        super.registerCast()
        progressIndicator?.setVisible(false)
    }

    override fun hideKeyboard() {view?.hideKeyboard()}

    /**
     * Kept in the arguments bundle by setDevice (create does this), so a fragment recreated by the
     * system reads it back; reading it before setDevice throws.
     */
    fun getDevice(): Device {
        return requireArguments().getParcelable<Device>("device")!!
    }

    fun setDevice(item: Device) {
        // Replaces the whole arguments bundle, so any other arguments set earlier are lost.
        arguments = Bundle().apply { putParcelable("device", item) }
    }

    fun setProgressIndicator(indicator: PageView?) {
        progressIndicator = indicator
    }

    fun setListeners(editListener: (String, String) -> Unit, deleteListener: () -> Unit) {
        this.editListener = editListener
        this.deleteListener = deleteListener
    }

    override fun setLoading(loading: Boolean) {
        loader?.showLoaderOnly()
        if(loading) loader?.hideLoadingView() else loader?.showLoadingView()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.device_rename_fragment, container, false)
        titleView = v.findViewById(R.id.titleTextView)
        confirmButton = v.findViewById(R.id.confirmButton)
        cancelButton = v.findViewById(R.id.cancelButton)
        descriptionText = v.findViewById(R.id.descriptionTextView)
        inputNameText = v.findViewById(R.id.inputText)
        return v
    }

    override fun onDestroyView() {
        view?.hideKeyboard()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ImageLoader.loadUrlImage(view.findViewById<AppCompatImageView>(R.id.image), HaloDeviceManagementModule.get().renameDeviceIcon, null)

        titleView.text = HaloDeviceManagementModule.get().renameDeviceTitle
        confirmButton.setTitle(HaloDeviceManagementModule.get().renameDeviceConfirmation)
        confirmButton.setOnClickListener {
            confirm(inputNameText.text)
        }
        cancelButton.setTitle(HaloGenericDialogModule.get().cancel)
        cancelButton.setOnClickListener {
            // Cancel leaves through the activity's back handling and never calls the presenter.
            activity?.onBackPressed()
        }

        var deviceName = getDevice().deviceName
        // With no stored name, vendor and model fill the two_words format, and a null part becomes
        // empty text, so a device with only a vendor gets that vendor and an empty second word.
        if(deviceName == null) {
            deviceName = String.format(view.context.getString(R.string.two_words), getDevice().vendor ?: "", getDevice().model ?: "")
        }

        // The configured description is a format string whose first placeholder receives the
        // chosen name.
        descriptionText.text = String.format(HaloDeviceManagementModule.get().renameDeviceDescription , deviceName)

        // The loader is attached to the rootView container and starts in its loading state;
        // setLoading switches it later.
        val loader = EmptyStateView(requireContext(), view.findViewById(R.id.rootView), false)
        loader.setReloadButtonHidden(false)
        loader.showLoadingView()

        this.loader = loader

        // The current name is shown as the hint, not as editable text.
        inputNameText.hint = deviceName
        // Starts with the unfocused colour because FocusColorListener recolours only when focus
        // changes.
        inputNameText.background.mutate().setColorFilter(HaloGlobalConfigModule.get().tabbarInactiveColor, PorterDuff.Mode.SRC_ATOP)
        inputNameText.onFocusChangeListener = FocusColorListener
        inputNameText.setOnEditorActionListener(DeviceNameEditorListener(inputNameText, this, deviceName, view))
        inputNameText.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Confirm is enabled while at least one character is present; whitespace alone
                // counts here, unlike the editor action's blank check.
                confirmButton.isEnabled = s?.isNotEmpty() == true
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }


    private fun confirm(text: Editable?) {
        // Empty text does nothing, so neither the presenter nor the loader is touched; the name
        // sent is read again from the field.
        if (text?.isNotEmpty() == true) {
            presenter.renameDevice(inputNameText.text.toString())
        }
    }

    override fun onRenameConfirmed(newName: String, deviceId: String) {
        editListener?.invoke(newName, deviceId)
    }

    override fun onDeleteRequested() {
        deleteListener?.invoke()
    }

    /**
     * Builds a fragment with the device, progress indicator and both callbacks set before it is
     * attached.
     */
    companion object RenameDeviceFactory {
        fun create(device: Device, progressIndicator: PageView?, editListener: (String, String) -> Unit, deleteListener: () -> Unit): RenameDeviceFragment {
            val f = RenameDeviceFragment()
            f.setDevice(device)
            f.setProgressIndicator(progressIndicator)
            f.setListeners(editListener, deleteListener)
            return f
        }
    }
}
