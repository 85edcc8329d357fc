/*
 * Builds LoginPresenter for ViewModelProvider. Its interactor, MQTT wrapper and migration manager
 * default to app-wide instances, and the migration key is a lambda that reads the retailer id from
 * ProfileAccess.
 */
package app.ui.login.presenter

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.migration.MigrationManager
import app.auth.interactor.LoginInteractor
import app.mqtt.wrapper.MqttWrapper
import app.util.ProfileAccess
import app.network.NetworkModule

class LoginViewModelFactory(
    private val loginInteractor: LoginInteractor = LoginInteractor(NetworkModule.authService),
    private val mqttWrapper: MqttWrapper = MqttWrapper,
    private val brandMigrationManager: MigrationManager = MigrationManager(
        key = { ProfileAccess.getRetailerId() }
    )
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The unchecked cast holds because this check passes only when T is LoginPresenter or one
        // of its supertypes; any other class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(LoginPresenter::class.java)) {
            return LoginPresenter(loginInteractor, mqttWrapper, brandMigrationManager) as T
        }

        throw IllegalArgumentException("ViewModel Not Found")
    }
}
