/*
 * Drives the profile menu. On construction it builds the row list from configured labels, drops
 * rows the user may not see, and publishes the result through items. Taps become analytics calls
 * plus either a result code or a dialog model. Logout may ask about favourites before a device
 * deletion that closes the screen.
 */
package app.feature.profile.presenter

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.agama.FeatureFlag
import app.analytics.events.EventReporter
import app.analytics.events.ProfileListener
import app.auth.SessionManager
import app.auth.interactor.SessionRestorer
import o.a.c.favourites.FavouritesController
import app.interactor.BaseInteractor
import app.core.data.usecase.device.DeleteDeviceUseCase
import app.presentation.base.ViewAction
import app.presentation.base.ViewModelMarker
import app.prefs.PrefsHelper
import app.rows.model.AccountPickerRow
import app.rows.model.HeaderRow
import app.rows.model.MainRow
import app.rows.model.Row
import app.rows.model.account.IconTitleAccountItem
import app.rows.model.account.TitleAccountItem
import app.switchapp.dialog.DialogButton
import app.switchapp.dialog.DialogModel
import app.ui.res.shortcut.ShortcutManager
import app.util.DeviceInfo
import app.util.ProfileAccess
import nl.briberel.app.base.presenters.BasePresenter
import nl.briberel.halo.dtos.modules.HaloKidsModule
import nl.briberel.halo.dtos.modules.HaloProfileScreenModule
import nl.briberel.halo.dtos.modules.HaloRecordingsModule
import nl.briberel.network.interactors.device.DeleteDeviceParams

/**
 * Every collaborator has a default. The access checks are lambdas, so they are evaluated on each
 * call rather than once.
 */
class ProfilePresenter(
    preferences: SharedPreferences = PrefsHelper.devicePrefs,
    private val accountManager: ProfileAccess = ProfileAccess,
    private val kidsHaloModule: HaloKidsModule = HaloKidsModule.get(),
    private val profileHaloModule: HaloProfileScreenModule = HaloProfileScreenModule.get(),
    private val recordingsHaloModule: HaloRecordingsModule = HaloRecordingsModule.get(),
    private val favouritesManager: FavouritesController = FavouritesController,
    private val hasKidsEnvAccess: () -> Boolean = { accountManager.hasPackageAccess() && DeviceInfo.isTablet() },
    private val hasRecordingsAccess: () -> Boolean = { accountManager.hasRecordings() && recordingsHaloModule.showRecordings },
    private val shortcutManager: ShortcutManager = ShortcutManager,
    private val removeDevice: (BaseInteractor<Boolean, Boolean>) -> DeleteDeviceUseCase = { clearData -> DeleteDeviceUseCase(clearUserData = clearData) },
    private val clearData: SessionRestorer = SessionRestorer(),
    private val analytics: ProfileListener = EventReporter()
) : BasePresenter<ViewModelMarker>() {
    private val mutableItems = MutableLiveData<List<Row>>()
    val items: LiveData<List<Row>> = mutableItems

    init {
        val items = listOf(
            HeaderRow(
                profileHaloModule.myProfileLabel,
                !preferences.getBoolean("is_kpnid_used_for_login", false),
                accountManager.getUserIdentifier()
            ),
            AccountPickerRow(
                listOf(
                    TitleAccountItem(kidsHaloModule.profileHeaderTitle),
                    IconTitleAccountItem(kidsHaloModule.kidsProfileHeaderImage, kidsHaloModule.kidsProfileHeaderTitle)
                )
            ),
            MainRow(ID_MY_RECORDINGS, profileHaloModule.myRecordingsLabel, recordingsHaloModule.movedLabel),
            MainRow(ID_SETTINGS, profileHaloModule.settingsLabel),
            MainRow(ID_HELP_SUPPORT, profileHaloModule.helpSupportLabel),
            MainRow(ID_FEEDBACK, profileHaloModule.feedbackLabel),
            MainRow(ID_LOGOUT, profileHaloModule.logoutLabel)
        ).filter {
            // The feedback row is dropped while DISABLE_OBLANOR is enabled.
            !(it is MainRow && FeatureFlag.DISABLE_OBLANOR.isEnabled() && it.id == ID_FEEDBACK)
        }.filter {
            // The recordings row stays only when hasRecordingsAccess() is true at construction,
            // and the list is not rebuilt if access changes later.
            !(it is MainRow && it.id == ID_MY_RECORDINGS && !hasRecordingsAccess())
        }.toList()

        // setValue is synchronous and, as LiveData requires, main-thread only, so the presenter
        // must be constructed on the main thread.
        mutableItems.value = items
    }

    override fun onSelectionChanged(model: DialogModel, selection: DialogButton) {
        when (model.id) {
            // clear-data dialog shown on logout
            6 -> deleteDevice(selection != DialogButton.CANCEL)
        }
    }

    private fun deleteDevice(deleteFavourites: Boolean) {
        mutableActionEvents.value = ViewAction.LOADING_ON
        val deviceId = SessionManager.getInstance().cookieSession?.deviceId ?: ""
        removeDevice(clearData).run(DeleteDeviceParams(deviceId, true, deleteFavourites)) {
            // CLOSE is posted when the use case calls back, without looking at the value it
            // passes.
            mutableActionEvents.value = ViewAction.CLOSE
        }
    }

    fun onKidsSelected(position: Int) {
        when (position) {
            ID_KIDS -> {
                // Access is checked once for analytics and checked again for the branch below.
                analytics.onKidsToggled(hasKidsEnvAccess())
                if (hasKidsEnvAccess()) {
                    // With access, the kids menu id is returned as a result code. Without it, a
                    // not-available dialog reuses the same id.
                    mutableResultCode.value = ID_MENU_ITEM_KIDS
                } else {
                    mutableModel.value = DialogModel(ID_MENU_ITEM_KIDS, kidsHaloModule.kidsNotAvailableTitle, kidsHaloModule.kidsNotAvailableText)
                }
            }
        }
    }

    fun logout() {
        shortcutManager.clearShortcuts()
        // This runs after the asynchronous favourites check, so shortcuts are already cleared. If
        // there are favourites and saved credentials are off, dialog 6 is shown. Otherwise
        // deletion runs with deleteFavourites equal to the saved-credentials setting.
        favouritesManager.hasFavourites {
            if (it && !SessionManager.getInstance().isSaveCredentialsEnabled) {
                mutableModel.value = DialogModel(
                    6,
                    profileHaloModule.logoutAlertTitle,
                    profileHaloModule.logoutAlertDescription,
                    profileHaloModule.logoutAlertButtonOk,
                    profileHaloModule.logoutAlertButtonCancel,
                    isCancelable = true
                )
            } else {
                deleteDevice(SessionManager.getInstance().isSaveCredentialsEnabled)
            }
        }
    }

    fun onMenuSelected(position: Int) {
        // Feedback and recordings taps are reported and then still passed on as result codes. For
        // example, position 3 calls onFeedbackClick and then sets result code 3. Only logout stays
        // inside the presenter.
        if (position == ID_FEEDBACK) {
            analytics.onFeedbackClick()
        }
        if (position == ID_MY_RECORDINGS) {
            analytics.onMyRecordingsClick()
        }
        if (position == ID_LOGOUT) {
            logout()
        } else {
            mutableResultCode.value = position
        }
    }

    companion object {
        /**
         * Ids 0 to 4 are both the positions onMenuSelected receives and the result codes it emits.
         */
        const val ID_MY_RECORDINGS = 0
        const val ID_SETTINGS = 1
        const val ID_HELP_SUPPORT = 2
        const val ID_FEEDBACK = 3
        const val ID_LOGOUT = 4
        /**
         * 101 is the only position onKidsSelected acts on. 5 serves both as the kids result code
         * and as the not-available dialog's id, and it is distinct from the logout dialog's 6.
         */
        const val ID_KIDS = 101
        const val ID_MENU_ITEM_KIDS = 5
    }
}
