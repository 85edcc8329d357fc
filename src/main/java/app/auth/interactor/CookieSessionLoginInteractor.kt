/*
 * Turns a cookie session into a logged-in profile. It stores the session in SessionManager,
 * fetches the profile and, on success, records the profile and sets the splash status to
 * NOT_STARTED. Two one-shot device preference flags gate the extra side effects: one deletes the
 * device with logout once, and the other moves the old default preferences file to a per-user
 * name. The splash PerformanceTimer is reset on null input or a profile error, and stopped when a
 * profile loads. The loading callback runs only for non-null input, before any network work.
 */
package app.auth.interactor

import app.analytics.events.PerformanceTimer
import app.auth.SessionManager
import app.interactor.BaseInteractor
import app.interactor.Result
import app.main.MainApplication
import app.core.data.usecase.device.DeleteDeviceUseCase
import app.profile2.ProfileInteractor
import app.network.service.AuthService
import app.util.FileUtils
import app.util.SecureObjectStore
import app.prefs.PrefsHelper
import app.parental.util.isNullOrEmpty
import nl.briberel.network.dtos.auth.cookies.CookieSession
import nl.briberel.network.interactors.device.DeleteDeviceParams

/**
 * Loads the profile for the given [CookieSession] and migrates the stored login data once.
 * Returns a result of 1 when a profile was loaded and 0 otherwise; failures never produce an error result.
 */
class CookieSessionLoginInteractor(private val loading: () -> Unit, private val authApi: AuthService) : BaseInteractor<CookieSession, Int>() {

    /**
     * Resolved once at construction from the parent of the app's files directory, where Android
     * keeps SharedPreferences XML files; reading MainApplication.app here requires the
     * application's onCreate to have run.
     */
    private val sharedPrefsDir = MainApplication.app.applicationContext?.filesDir?.parent + "/shared_prefs/"

    override fun execute(params: CookieSession?): Result<Int> {

        // Null input returns 0 at once without calling loading.
        if (params == null) {
            PerformanceTimer.SplashLoad.reset()
            return Result(0)
        } else {
            loading()
        }

        // The session is stored before the profile request runs, and it stays stored even if that
        // request fails.
        SessionManager.getInstance().setCookieSession(params)

        val profileResult = ProfileInteractor(authApi).execute()

        if (profileResult.error != null) {
            PerformanceTimer.SplashLoad.reset()
            return Result(0)
        }

        val profile = profileResult.data?.profile

        if (profile != null) {

            // The key defaults to true, so the first successful login on an install without the
            // key deletes the device with logout through SessionRestorer. The key is then written
            // false, so this block never runs again.
            if (PrefsHelper.devicePrefs.getBoolean("should_log_out_user_for_6_3", true)) {
                val sessionHandler = SessionManager.getInstance()
                // An empty device id is sent when no cookie session is held.
                val deleteDeviceParams = DeleteDeviceParams(deviceId = sessionHandler.cookieSession?.deviceId ?: "",
                        logout = true,
                        shouldSaveFavorites = sessionHandler.isSaveCredentialsEnabled)
                DeleteDeviceUseCase(clearUserData = SessionRestorer(authApi)).execute(deleteDeviceParams)

                PrefsHelper.devicePrefs.edit().putBoolean("should_log_out_user_for_6_3", false).apply()
            }

            PerformanceTimer.SplashLoad.stop()

            SessionManager.getInstance().profile = profile
            SessionManager.getInstance().status = SessionManager.SplashStatus.NOT_STARTED

            // One-time migration, which only runs once a profile has loaded. With saved
            // credentials, the default preferences file is renamed to the encoded account username
            // and that name becomes the user preferences file. Otherwise it is renamed to the
            // current userPrefsName.
            if (!PrefsHelper.devicePrefs.getBoolean("is_login_migrated", false)) {
                if (SessionManager.getInstance().hasSavedCredentials()) {
                    FileUtils.renameFile(sharedPrefsDir + PrefsHelper.defaultPrefsName + ".xml", sharedPrefsDir + (SecureObjectStore.encodeForStorage(SessionManager.getInstance().getProfile()?.profileData?.accountUsername
                            ?: "") ?: "") + ".xml")
                    PrefsHelper.setUserPrefsFile(SecureObjectStore.encodeForStorage(SessionManager.getInstance().getProfile()?.profileData?.accountUsername
                            ?: "") ?: "")
                    PrefsHelper.devicePrefs.edit().putBoolean("is_save_credentials_enabled", true).apply()
                    // Non-empty saved credentials are re-saved with true. Otherwise the profile's
                    // account username is saved with false. The old saved credentials are cleared
                    // in both cases.
                    val usernameActual = SessionManager.getInstance().readSavedCredentials(true)

                    if (usernameActual.isNotEmpty()) {
                        SessionManager.getInstance().saveCredentials(usernameActual, true)
                    } else {
                        SessionManager.getInstance().saveCredentials(SessionManager.getInstance().getProfile()?.profileData?.accountUsername ?: "", false)
                    }
                    SessionManager.getInstance().clearSavedCredentials()
                } else {
                    FileUtils.renameFile(sharedPrefsDir + PrefsHelper.defaultPrefsName + ".xml", sharedPrefsDir + PrefsHelper.userPrefsName + ".xml")
                }

                if (params.kpnId != null && !params.kpnId.isNullOrEmpty()) {
                    PrefsHelper.devicePrefs.edit().putBoolean("is_kpnid_used_for_login", true).apply()
                }
                // Written last, so the migration can run again on a later login if any earlier
                // step throws.
                PrefsHelper.devicePrefs.edit().putBoolean("is_login_migrated", true).apply()
            }
            return Result(1)
        } else {
            // A loaded profile result with no profile returns 0 without resetting or stopping the
            // splash timer.
            return Result(0)
        }
    }
}
