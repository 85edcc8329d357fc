/*
 * Application subclass that keeps app-wide state: the current activity, a kids timer held in
 * TimerRegistry under the "KidsTimer" key, a connectivity monitor and an optional notification
 * broadcast receiver. onCreate builds the monitor. setupConnectionListener later starts watching
 * with it and releaseMemory unregisters it, so onCreate must run before either one can act. Timer
 * completion is reported through kidsTimerFinished. Notification and shortcut requests go out as
 * sticky EventBus ReloadRequest events.
 */
package nl.briberel.app.base

import android.content.ComponentCallbacks2
import android.content.IntentFilter
import app.agama.FeatureFlag
import app.main.MainApplication
import app.main.ReloadRequest
import app.auth.AuthCallback
import app.auth.SessionManager
import app.network.connectivity.NetworkMonitor
import app.prefs.PrefsHelper
import app.timer.TimerRegistry
import app.util.toInt
import app.ui.base.CastBaseActivity
import app.navigation.MenuNavigator
import app.notification.NotificationReceiver
import app.navigation.AppNavigator
import app.ui.popup.ErrorPopupFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import nl.briberel.app.ui.loading.LoginLoadingActivity
import nl.briberel.halo.dtos.modules.HaloGenericDialogModule
import nl.briberel.halo.dtos.modules.HaloServiceMessageModule

class BaseApplication : MainApplication(), ComponentCallbacks2 {

    companion object {
        /**
         * Casts the shared MainApplication.app, so it fails with an exception if that instance is
         * not a BaseApplication.
         */
        fun getInstance(): BaseApplication = MainApplication.app as BaseApplication
    }

    var currentActivity: CastBaseActivity? = null
        set(activity) {
            // A LoginLoadingActivity is finished when it is replaced, so the loading screen does
            // not linger once another activity registers.
            when (field) {
                is LoginLoadingActivity -> field?.finish()
            }
            field = activity
        }
    val kidsTimerFinished = MutableLiveData<Boolean>()
    /**
     * Created on first read by NotificationReceiverFactory; lazy's default mode synchronizes that
     * first creation.
     */
    val notificationReceiver by lazy(NotificationReceiverFactory)
    private var connectivityMonitor: NetworkMonitor? = null

    override fun navigator(): AuthCallback = AppNavigator.getInstance()

    override fun onCreate() {
        super.onCreate()
        connectivityMonitor = NetworkMonitor(this)
        if (FeatureFlag.ALARM_MANAGER_NOTIFICATIONS.isEnabled()) {
            // The receiver only exists and is registered when this flag is on; with the flag off,
            // reading notificationReceiver creates an unregistered instance.
            // Only the app's own alarms send this action, so the receiver is not exported.
            if (android.os.Build.VERSION.SDK_INT >= 33) registerReceiver(notificationReceiver, IntentFilter("nl.briberel.itv.notification"), RECEIVER_NOT_EXPORTED)
            else registerReceiver(notificationReceiver, IntentFilter("nl.briberel.itv.notification"))
        }
    }

    /**
     * Posted sticky, so a subscriber that registers later still receives the last request. The
     * message is written onto ReloadReason.MESSAGE itself: id 42 with type "promo" gives
     * "42_promo_" followed by isBig.toInt().
     */
    fun sendNotification(notificationId: Long, type: String, isBig: Boolean) =
            org.greenrobot.eventbus.EventBus.getDefault().postSticky(ReloadRequest(ReloadRequest.ReloadAction.NOTIFICATION, ReloadRequest.ReloadReason.MESSAGE.apply {
                message = notificationId.toString() + "_" + type + "_" + isBig.toInt()
            }))

    fun sendShortcut(type: String) = org.greenrobot.eventbus.EventBus.getDefault().postSticky(ReloadRequest(
            ReloadRequest.ReloadAction.SHORTCUT, ReloadRequest.ReloadReason.MESSAGE.apply { message = type }))

    fun clearKidsTimerFinished() = kidsTimerFinished.postValue(false)

    fun resumeKidsTimer() = TimerRegistry.resume("KidsTimer")

    // Shows a non-cancelable generic server error dialog.
    fun showServerErrorDialog(fm: FragmentManager) {
        MainApplication.active = true
        val newFragment = ErrorPopupFragment()
        newFragment.showPopup(
                HaloServiceMessageModule.get().titleText,
                HaloServiceMessageModule.get().descriptionText,
                HaloGenericDialogModule.get().ok,
                EmptyDialogCallback
        )
        // Not cancelable, so a back press or an outside tap cannot dismiss it.
        newFragment.isCancelable = false
        MenuNavigator.show(fm, "server_error_dialog", newFragment)
    }

    override fun releaseMemory() {
        pauseKidsTimer()
        connectivityMonitor?.unregisterCallbacks()
    }

    fun cancelKidsTimer() {
        TimerRegistry.cancel("KidsTimer")
    }

    /**
     * The default reads the stored duration, where -1 means none is stored. Any running timer is
     * cancelled first so a restart replaces it. Nothing starts unless a duration exists and the
     * kids timer setting is on.
     */
    fun startKidsTimer(timerValue: Long = PrefsHelper.userPrefs.getLong("settings_kids_timer_value", -1L)) {
        cancelKidsTimer()
        val isEnabled = PrefsHelper.userPrefs.getBoolean("settings_kids_timer", false)

        if (timerValue != -1L && isEnabled) {
            // postValue lets the completion callback publish true from any thread.
            TimerRegistry.start("KidsTimer", timerValue) {kidsTimerFinished.postValue(true) }
        }
    }

    private fun handleConnectionChange() {
        if (SessionManager.getInstance().hasStoredSession()) {
            AppNavigator().observeSessionEvents()
        }
    }

    fun isKidsTimerRunning() = TimerRegistry.isActive("KidsTimer")

    fun pauseKidsTimer() = TimerRegistry.pause("KidsTimer")

    fun setupConnectionListener() {
        resumeKidsTimer()
        // Starts watching only when the monitor is not already monitoring, so repeated calls do
        // not stack a second watch.
        connectivityMonitor?.run {
            if (!isMonitoring()) {
                watchNetworkAvailability(this@BaseApplication::handleConnectionChange)
            }
        }
    }

    object EmptyDialogCallback : ErrorPopupFragment.ActionCallback {
        override fun onAction() {}
    }

    object NotificationReceiverFactory : () -> NotificationReceiver {
        override fun invoke() = NotificationReceiver()
    }
}
