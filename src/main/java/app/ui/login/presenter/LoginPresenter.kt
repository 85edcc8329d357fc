/*
 * Drives the login screen as a ViewModel whose coroutines run in viewModelScope. login passes the
 * credentials to the interactor; a result with a payload leads to onLoggedIn, and any other result
 * has its error converted and shown through showError. onLoggedIn clears the busy state, may
 * restore migrated brand data and report it to analytics, and then hides the keyboard.
 */
package app.ui.login.presenter

import androidx.lifecycle.viewModelScope
import app.migration.MigrationManager
import app.ui.loading2.LoginView
import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.auth.interactor.LoginInteractor
import app.mqtt.wrapper.MqttWrapper
import app.util.ProfileAccess
import app.util.convertToError
import app.prefs.PrefsHelper
import kotlinx.coroutines.launch
import nl.briberel.app.base.presenters.BasePresenter
import nl.briberel.core.auth.interactors.LoginParams
import nl.briberel.halo.dtos.modules.HaloWelcomeMigratedUsersModule
import nl.briberel.halo.dtos.modules.core.Error

class LoginPresenter(
    private val loginInteractor: LoginInteractor,
    private val mqttWrapper: MqttWrapper,
    private val brandMigrationManager: MigrationManager
) : BasePresenter<LoginView>() {
    fun showError(error: Error?, extra: Any?) {
        // The error and its extra data are shown inside runWithLoading(false).
        withView { view ->
            view.runWithLoading(false) {
                view.showErrorWithData(error, extra)
            }
        }
    }

    fun initialize() {
        viewModelScope.launch {
            mqttWrapper.clear()
        }
    }

    fun login(tan: String, pin: String, rememberMe: Boolean, autoLogin: Boolean) {
        loginInteractor.run(LoginParams(tan, pin, rememberMe, autoLogin)) { (logInPayload, error, _, extra) ->
            logInPayload?.let {
                onLoggedIn()
            } ?: showError(error?.let { convertToError(it) }, extra)
        }
    }

    fun onLoggedIn() {
        withView { view ->
            view.setBusy(false)
            viewModelScope.launch {
                // Restore runs only if migration is supported, is_migrated is not true in the
                // device prefs and the welcome-migrated-users module is enabled. hideKeyboard runs
                // afterwards in the same coroutine either way.
                if (brandMigrationManager.isMigrationSupported() && !PrefsHelper.devicePrefs.getBoolean("is_migrated", false) && HaloWelcomeMigratedUsersModule.get().isEnabled) {
                    brandMigrationManager.restore()
                    with(AnalyticsEvent.MigrationPreferences) {
                        withParam(HaloWelcomeMigratedUsersModule.get().brand)
                        sendTo(Screen.Home)
                    }
                }
                view.hideKeyboard()
            }
        }
    }
}
