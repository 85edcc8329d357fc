/*
 * Screen that lists devices from the presenter, lets the user delete one through a confirmation
 * dialog or rename one in a child fragment, and reports results as messages posted on the event
 * bus. The presenter loads devices when the fragment starts, when the page is shown and on retry
 * from the error overlay. It calls back through the view methods to show the list, the loading
 * state, errors or a logout prompt. The rename fragment is tracked by one tag, and while it is
 * attached, back presses close it instead of leaving the screen.
 */
package app.devicemanagement.delete

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.ui.decoration.GridSpacingDecoration
import app.ui.base.PresenterFragment
import app.device.rename.RenameDeviceFragment
import app.main.ReloadRequest
import app.ui.overlay.StateOverlay
import app.ui.empty.RefreshListener
import app.ui.popup.ErrorPopupFragment
import com.telfort.mobile.android.R
import nl.briberel.app.ui.epg.view.EpgHeaderView
import nl.briberel.halo.dtos.modules.HaloDeviceManagementModule
import nl.briberel.halo.dtos.modules.HaloProfileScreenModule
import nl.briberel.halo.dtos.modules.core.Error
import nl.briberel.network.dtos.userdata.Device
import org.greenrobot.eventbus.EventBus

class DeviceManagementFragment : PresenterFragment<DeleteDevicePresenter, DeviceManagementView>(), DeviceManagementView {

    private lateinit var headerView: EpgHeaderView
    private lateinit var deviceList: RecyclerView
    private var errorBanner: StateOverlay? = null
    private lateinit var deviceRootView: RelativeLayout

    /**
     * setHasStableIds must be set before the adapter is attached in bindViews, because
     * RecyclerView refuses the change once the adapter has observers; the ids come from the
     * adapter's getItemId.
     */
    private val deviceAdapter = DeviceListAdapter(::showDeleteDeviceDialog, ::editDevice).apply { setHasStableIds(true) }

    override fun initViews(root: View) {
        headerView = root.findViewById(R.id.headerView)
        // Container that receives the rename fragment in editDevice.
        fragmentContainer = root.findViewById<FrameLayout>(R.id.fragmentContainer)
        deviceRootView = root.findViewById(R.id.deviceRootView)
        deviceList = root.findViewById(R.id.deviceListView)
    }

    override fun getLayoutResource(): Int =
        R.layout.device_management_fragment

    override fun getPresenterClass(): Class<DeleteDevicePresenter> = DeleteDevicePresenter::class.java

    override fun onVisibleResumed() {
        Screen.DeviceManagement.send()
    }

    /**
     * Reloads each time the fragment is marked started, on top of the load done in onPageShown.
     */
    override fun markStarted() {
        super.markStarted()
        presenter.reloadDevices()
    }

    override fun onPageShown() {
        presenter.loadDevices()
    }

    /**
     * True exactly while a fragment is attached under DEVICE_EDIT_FRAGMENT, that is, while the
     * rename fragment is open.
     */
    override fun isLoadingActive() = childFragmentManager.findFragmentByTag(DEVICE_EDIT_FRAGMENT) != null

    override fun shouldBlockBack(): Boolean {
        return if (isLoadingActive()) {
            // Close the shown edit fragment using the back button
            childFragmentManager.popBackStack()
            true
        } else {
            false
        }
    }

    override fun bindViews() {
        deviceList.adapter = deviceAdapter
        deviceList.addItemDecoration(GridSpacingDecoration())

        headerView.backButton.setOnClickListener { requireActivity().onBackPressed() }
        headerView.setTitle(HaloDeviceManagementModule.get().deviceManagementField)
        headerView.visibility = View.VISIBLE

        // The overlay starts in the loading state, and its retry action repeats the page load.
        errorBanner = StateOverlay(requireContext(), deviceRootView, object : RefreshListener() {
            override fun onRetry() {
                onPageShown()
            }
        }).apply { setLoadingWithCallback(true) }
    }

    override fun setLoading(isLoading: Boolean) {
        errorBanner?.setLoadingWithCallback(isLoading)
    }

    private fun showDeleteDeviceDialog(device: Device) {
        DeleteDeviceDialog.show(childFragmentManager, device, presenter::deleteDevice)
    }

    private fun editDevice(device: Device) {
        // Adds the rename fragment over the list and puts it on the back stack under the same tag,
        // so shouldBlockBack can pop it; allowing state loss keeps the commit from throwing if
        // state was already saved.
        childFragmentManager.beginTransaction()
            .add(fragmentContainer.id,
                RenameDeviceFragment.create(device, listener, ::deviceNameEdited, ::editError),
                DEVICE_EDIT_FRAGMENT
            )
            .setCustomAnimations(R.anim.fade_in, R.anim.fade_in, R.anim.fade_out, R.anim.fade_out)
            .addToBackStack(DEVICE_EDIT_FRAGMENT)
            .commitAllowingStateLoss()
    }

    override fun showDevices(devicesList: List<Device>) {
        // Copy first: replaceDevices clears the adapter list before adding, so passing that same
        // list would empty it.
        deviceAdapter.replaceDevices(devicesList.toList())
    }

    private fun deviceNameEdited(deviceName: String, deviceId: String) {
        val event = AnalyticsEvent.DeviceListChange
        event.withParam("Rename")
        event.sendTo(Screen.DeviceManagement)
        // Renames in place; an unknown id changes nothing, but the redraw, analytics and message
        // still happen.
        deviceAdapter.devices.find { it.deviceId == deviceId }?.deviceName = deviceName
        deviceAdapter.notifyDataSetChanged()

        // Called for its side effect, which pops the rename fragment if it is still attached.
        shouldBlockBack()
        // The MESSAGE reason carries the text, so the text is set on it before posting.
        EventBus.getDefault().post(ReloadRequest(ReloadRequest.ReloadAction.MESSAGE, ReloadRequest.ReloadReason.MESSAGE.apply {
            message = String.format(HaloDeviceManagementModule.get().renameDeviceSuccessMessage, deviceName)
        }))
    }

    private fun editError() {
        shouldBlockBack()
        EventBus.getDefault().post(ReloadRequest(ReloadRequest.ReloadAction.MESSAGE, ReloadRequest.ReloadReason.MESSAGE.apply {
            message = HaloDeviceManagementModule.get().renameDeviceErrorMessage
        }))
    }

    /**
     * A null error is ignored and leaves the overlay as it was.
     */
    override fun showError(error: Error?) {
        error?.let {
            errorBanner?.apply {
                showErrorView()
                showError(error, true)
            }
        }
    }

    override fun removeDevice(deviceId: String) {
        val event = AnalyticsEvent.DeviceListChange
        event.withParam("Remove")
        event.sendTo(Screen.DeviceManagement)
        // The success message is built before removal so the device's name is still available; an
        // id not in the list posts nothing and removes nothing.
        deviceAdapter.devices.find {it.deviceId == deviceId }?.let {
            EventBus.getDefault().post(ReloadRequest(ReloadRequest.ReloadAction.MESSAGE, ReloadRequest.ReloadReason.MESSAGE.apply {
                message = String.format(HaloDeviceManagementModule.get().deleteDeviceSuccessMessage, it.getDeviceName(HaloDeviceManagementModule.get().noDeviceName))
            }))
            deviceAdapter.devices.remove(it)
            deviceAdapter.notifyDataSetChanged()
        }
    }

    override fun showDeleteError() {
        EventBus.getDefault().post(ReloadRequest(ReloadRequest.ReloadAction.MESSAGE, ReloadRequest.ReloadReason.MESSAGE.apply {
            message = HaloDeviceManagementModule.get().deleteDeviceErrorMessage
        }))
    }

    override fun showLogoutDialog() {
        val dialog = ErrorPopupFragment()
        dialog.showTwoButtonPopup(HaloProfileScreenModule.get().logoutAlertTitle,
            HaloProfileScreenModule.get().logoutAlertDescription,
            HaloProfileScreenModule.get().logoutAlertButtonCancel,
            object : ErrorPopupFragment.ActionCallback {
                // Cancel reports false and OK reports true to the presenter.
                override fun onAction() {
                    presenter.sendAuthStatus(false)
                }
            }, HaloProfileScreenModule.get().logoutAlertButtonOk,
            object : ErrorPopupFragment.ActionCallback {
                override fun onAction() {
                    presenter.sendAuthStatus(true)
                }
            }
        )
        dialog.isCancelable = true
        dialog.show(requireFragmentManager(), "logout_warning_dialog")
    }

    companion object {
        /**
         * Serves as both the fragment tag and the back-stack entry name.
         */
        const val DEVICE_EDIT_FRAGMENT = "DEVICE_EDIT_FRAGMENT"
    }
}
