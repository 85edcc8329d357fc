/*
 * Routes the app between its welcome, login, loading and home screens and shows popups that cannot
 * be cancelled. The instance methods answer AuthCallback events. Each navigation starts the target
 * activity from the activity currently in front, or from the application in a new task when there
 * is none. The companion holds a lazily created shared instance and the popup helpers, which all
 * read the front activity's fragment manager, so an activity must be current when they run.
 * observeSessionEvents refreshes the profile, then either broadcasts a reload over EventBus or
 * sends a logged-out user back to the welcome screen.
 */
package app.navigation

import android.content.Intent
import androidx.fragment.app.FragmentManager
import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.auth.AuthCallback
import app.auth.SessionManager
import app.catalog.error.ErrorCode
import app.epg.ProfileRefresher
import app.main.MainApplication
import app.main.ReloadRequest
import app.ui.base.CastBaseActivity
import app.ui.popup.ErrorPopupFragment
import nl.briberel.app.base.BaseApplication
import nl.briberel.app.ui.home.HomeActivity
import nl.briberel.app.ui.loading.LoginLoadingActivity
import nl.briberel.app.ui.login.LoginActivity
import nl.briberel.app.ui.welcome.WelcomeActivity
import nl.briberel.halo.dtos.modules.HaloDeviceManagementModule
import nl.briberel.halo.dtos.modules.HaloErrorScreenModule
import nl.briberel.halo.dtos.modules.HaloGenericDialogModule
import nl.briberel.halo.dtos.modules.core.Error
import nl.briberel.halo.dtos.modules.core.HaloErrorModule
import org.greenrobot.eventbus.EventBus

class AppNavigator : AuthCallback {
    override fun onStart() {
        val context = currentActivity
        if (context != null) {
            WelcomeActivity.startWelcomeActivity(context)
        } else {
            startNewTaskActivity(WelcomeActivity::class.java)
        }
    }

    /**
     * A null listener is replaced by a no-op lambda, so the popup's button always has a callback;
     * this shows the device-removed popup rather than navigating.
     */
    override fun onSuccess(buttonListenerOk: (() -> Unit)?) {
        showDeviceRemovedDialog(OkListener(buttonListenerOk ?: {}))
    }

    override fun onCancel() {
        // Before home opens, a login analytics event carrying the current profile state is sent
        // for the Login screen.
        val event = AnalyticsEvent.SuccesfullLogin
        event.withParam(SessionManager.getInstance().profileState)
        event.sendTo(Screen.Login)

        val context = currentActivity
        if (context != null) {
            HomeActivity.start(context)
        } else {
            startNewTaskActivity(HomeActivity::class.java)
        }
    }

    override fun onLogout() {
        val context = currentActivity
        if (context != null) {
            LoginLoadingActivity.start(context)
        } else {
            startNewTaskActivity(LoginLoadingActivity::class.java)
        }
    }

    override fun onRetry() {
        val context = currentActivity
        if (context != null) {
            LoginActivity.start(context)
        } else {
            startNewTaskActivity(LoginActivity::class.java)
        }
    }

    /**
     * The error supplies the title and message of the account-blocked popup, while the button
     * keeps the generic OK label.
     */
    override fun onError(error: Error, buttonListenerOk: (() -> Unit)?) {
        showAccountBlockedDialog(error, ErrorOkListener(buttonListenerOk ?: {}))
    }

    /**
     * Success posts a REFRESH request with NETWORK_CHANGE as reason to every subscriber of the
     * default EventBus; among failures, only USER_NOT_LOGGED_ERROR leads anywhere.
     */
    fun observeSessionEvents() {
        ProfileRefresher.refreshProfile(object : ProfileRefresher.OnDataRefreshListener {
            override fun onSuccess() {
                EventBus.getDefault().post(
                    ReloadRequest(
                        ReloadRequest.ReloadAction.REFRESH,
                        ReloadRequest.ReloadReason.NETWORK_CHANGE
                    )
                )
            }

            override fun onError(errorCode: ErrorCode?) {
                // A null code or any other error code is ignored, and the user stays on the
                // current screen.
                if (errorCode == ErrorCode.USER_NOT_LOGGED_ERROR)
                    this@AppNavigator.onStart()
            }
        }
        )
    }

    // Starts the activity in a new task from the application context
    fun startNewTaskActivity(activityClazz: Class<out CastBaseActivity>) {
        val app = MainApplication.app
        val intent = Intent(MainApplication.app, activityClazz)
        // Android rejects an activity start from a non-activity context unless
        // FLAG_ACTIVITY_NEW_TASK is set.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        app.startActivity(intent)
    }

    /**
     * Adapts a Kotlin lambda to the popup's ActionCallback; OkListener and ErrorOkListener behave
     * the same and differ only in which dialog receives them.
     */
    private class OkListener(private val buttonListenerOk: () -> Unit) :
        ErrorPopupFragment.ActionCallback {
        override fun onAction() {
            buttonListenerOk()
        }
    }

    private class ErrorOkListener(private val buttonListenerOk: () -> Unit) :
        ErrorPopupFragment.ActionCallback {
        override fun onAction() {
            buttonListenerOk()
        }
    }

    companion object {
        private var instance: AppNavigator? = null

        /**
         * Creates the navigator on the first call and returns that same object on every later
         * call.
         */
        fun getInstance(): AppNavigator {
            if (instance == null) {
                instance = AppNavigator()
            }
            return instance!!
        }

        val currentActivity: CastBaseActivity?
            get() = BaseApplication.getInstance().currentActivity

        /**
         * Throws NullPointerException when no activity is current, so each popup helper below
         * fails in that state.
         */
        val supportFragmentManager: FragmentManager
            get() = currentActivity!!.supportFragmentManager

        fun showAccountBlockedDialog(
                e: Error?,
                buttonListenerOk: ErrorPopupFragment.ActionCallback
        ) {
            val errorPopUpFragment = ErrorPopupFragment()
            // A null error falls back to the generic error-screen title and an empty message.
            errorPopUpFragment.showPopup(
                    e?.title ?: HaloErrorScreenModule.get().title,
                    e?.errorMessage ?: "",
                    HaloGenericDialogModule.get().ok,
                    buttonListenerOk
            )
            // Not cancelable, so the back button and taps outside the popup do not close it.
            errorPopUpFragment.isCancelable = false
            errorPopUpFragment.show(supportFragmentManager, "account_blocked_dialog")
        }

        fun showDeviceRemovedDialog(
                buttonListenerOk: ErrorPopupFragment.ActionCallback
        ) {
            val errorPopUpFragment = ErrorPopupFragment()
            // Looks up the configured text for the first code of DEVICE_REMOVED in the
            // device-management error list; first() throws if that code list is empty. When the
            // lookup finds nothing, each field falls back to the generic title, an empty message
            // and the OK label.
            val deviceRemovedError = HaloErrorModule.findError(
                arrayOf(ErrorCode.DEVICE_REMOVED.errorCode.first()),
                HaloDeviceManagementModule.get().errorList
            )
            errorPopUpFragment.showPopup(
                deviceRemovedError?.title ?: HaloErrorScreenModule.get().title,
                deviceRemovedError?.errorMessage ?: "",
                deviceRemovedError?.actionButtonText ?: HaloGenericDialogModule.get().ok,
                buttonListenerOk
            )

            errorPopUpFragment.isCancelable = false
            errorPopUpFragment.show(supportFragmentManager, "device_removed_dialog")
        }

        @JvmStatic
        fun showServerErrorDialog(
                e: Error?,
                buttonListenerNo: ErrorPopupFragment.ActionCallback,
                buttonListenerYes: ErrorPopupFragment.ActionCallback
        ) {
            val errorPopUpFragment = ErrorPopupFragment()
            errorPopUpFragment.showTwoButtonPopup(
                    e?.title ?: HaloErrorScreenModule.get().title,
                    e?.errorMessage ?: "",
                    HaloGenericDialogModule.get().no,
                    buttonListenerNo,
                    HaloGenericDialogModule.get().yes,
                    buttonListenerYes
            )
            errorPopUpFragment.isCancelable = false
            errorPopUpFragment.show(supportFragmentManager, "kpn_500_dialog")
        }
    }
}
