/*
 * Logs a user in with either a KpnId account ID or a TAN plus PIN and, on success, sets up the
 * cookie session, the profile and the per-user preference file. execute derives a device id from
 * the user name, stores two login flags, sends the matching login body through RetryingCall and
 * parses the response with the Set-Cookie header name. A missing or failed response is turned into
 * a Halo error, looked up in the error list of the module that matches the login type. On success
 * it checks a special no-TAN account, sends analytics, handles a pending saved-credentials
 * migration, stores the cookie session in SessionManager and AppSetup, sets the profile and
 * selects the user prefs file, in that order. The result carries the account username or an error,
 * and null params give an IllegalArgumentException.
 */
package app.auth.interactor

import android.annotation.SuppressLint
import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.auth.SessionManager
import app.interactor.BaseInteractor
import app.interactor.Result
import app.main.MainApplication
import app.net.retry.RetryingCall
import app.network.service.AuthService
import app.prefs.PrefsHelper
import app.util.DeviceInfo
import app.util.FileUtils
import app.util.SecureObjectStore
import nl.briberel.core.auth.interactors.LoginParams
import nl.briberel.halo.dtos.modules.HaloKpnIdModule
import nl.briberel.halo.dtos.modules.HaloLoginScreenModule
import nl.briberel.halo.dtos.modules.core.HaloErrorModule
import nl.briberel.network.dtos.auth.cookies.CookieSession
import nl.briberel.network.dtos.auth.session.AuthSessionResponse
import nl.briberel.network.dtos.login.LoginByKpnIdBody
import nl.briberel.network.dtos.login.LoginByTanBody
import o.a.c.errors.ErrorType
import app.prefs.AppSetup

class LoginInteractor(
        private val authApi: AuthService
) : BaseInteractor<LoginParams, String>() {

    /**
     * commit() is used on purpose so these writes reach disk synchronously, and the lint
     * suppression covers that choice.
     */
    @SuppressLint("ApplySharedPref")
    override fun execute(params: LoginParams?): Result<String> {
        return params?.let { data ->
            val deviceId = SessionManager.getInstance().generateDeviceId(data.userName)

            // Both flags are written before the request, so they hold whether or not the login
            // succeeds; SessionRestorer later reads is_kpnid_used_for_login.
            PrefsHelper.devicePrefs.edit().putBoolean("is_save_credentials_enabled", data.saveCredentials).commit()
            PrefsHelper.devicePrefs.edit().putBoolean("is_kpnid_used_for_login", data.emailLogin).commit()

            // The two branches send the same fields and differ only in endpoint and body type.
            val resp = if (data.emailLogin) {
                RetryingCall.create(
                        authApi.loginByAccountId(
                                LoginByKpnIdBody.create(
                                        deviceId, data.userName, data.pin,
                                        DeviceInfo.isTablet(), MainApplication.versionName)))
            } else {
                RetryingCall.create(
                        authApi.loginByTan(
                                LoginByTanBody.create(
                                        deviceId, data.userName, data.pin,
                                        DeviceInfo.isTablet(), MainApplication.versionName)))
            }.parseResponse("Set-Cookie")

            // The login counts as failed if the response, its error or its nested data show a
            // problem; any one of the three is enough.
            val avsResponse = resp?.response?.data
            if (resp == null || resp.error != null || avsResponse == null) {
                // Check for error in authSessionResponse
                var errorCode = resp?.error?.errorCode ?: ""
                if (data.emailLogin) {
                    // For KpnId logins the error extra is read as an AuthSessionResponse, and its
                    // externalAuthData code replaces the top-level code.
                    if (resp?.error?.extra != null) {
                        (resp.error?.extra as AuthSessionResponse).externalAuthData?.let {
                            errorCode = it.errorCode.toString()
                        }
                    }
                }
                var errorModule = if (data.emailLogin) {
                    HaloKpnIdModule.get().errorList
                } else {
                    HaloLoginScreenModule.get().errorList
                }

                var haloError = HaloErrorModule.findError(
                    arrayOf(errorCode),
                    errorModule
                )

                if (data.emailLogin && (haloError != null && haloError.isDefault)) {
                    // A default error on a KPN ID login is looked up in the KPN ID module again.
                    errorModule = HaloKpnIdModule.get().errorList
                    haloError = HaloErrorModule.findError(
                        arrayOf(errorCode),
                        errorModule
                    )
                }

                // A matched error also carries the raw extra, so callers can inspect the server
                // payload.
                return@let if (haloError != null) {
                    Result<String>(
                            extra = resp?.error?.extra,
                            error = haloError
                    )
                } else {
                    // No matching error was found, so return a general exception
                    Result<String>(error = Exception(""))
                }
            } else {
                val context = MainApplication.app.applicationContext

                // This logout flag is reset only after a successful login.
                PrefsHelper.devicePrefs.edit().putBoolean("should_log_out_user_for_6_3", false).apply()

                val authSessionResponse = avsResponse.resultObj

                if (data.emailLogin) {
                    // A null special value also matches a null username. On a match the session is
                    // cleared and NO_TAN_ATTACHED is returned before any cookies, analytics or
                    // profile are stored.
                    val noTanAttachedSpecialTan = HaloKpnIdModule.get().noTanAttachedSpecialTan
                    if (noTanAttachedSpecialTan == authSessionResponse?.profile?.profileData?.accountUsername) {
                        SessionManager.getInstance().clearSession()
                        val noTanError = HaloErrorModule.findError(
                            arrayOf(ErrorType.NO_TAN_ATTACHED.error),
                            HaloKpnIdModule.get().errorList
                        )
                        return Result(error = noTanError)
                    }
                }

                // Record Kpn ID or Tan
                val eventName = if (data.emailLogin) "KPN_ID" else "TAN"
                // The parameter must be set before sendTo so the event goes out tagged KPN_ID or
                // TAN.
                AnalyticsEvent.LoginType.withParam(eventName)
                AnalyticsEvent.LoginType.sendTo(Screen.Login)

                // The key holds the username of a pending migration. If that username matches the
                // logged-in account, the default prefs file is renamed to the user's file: the
                // encoded user name when credentials are saved, otherwise the current
                // userPrefsName.
                if (PrefsHelper.devicePrefs.getString("visible_saved_credentials_migration", null) != null) {
                    val accountUserName = authSessionResponse?.profile?.profileData?.accountUsername
                    if (PrefsHelper.devicePrefs.getString("visible_saved_credentials_migration", null) == accountUserName && context != null) {
                        val newName =
                            if (data.saveCredentials)
                                SecureObjectStore.encodeForStorage(data.userName) ?: ""
                            else
                                PrefsHelper.userPrefsName
                        // filesDir.parent plus /shared_prefs/ is the directory Android uses for
                        // SharedPreferences XML files.
                        FileUtils.renameFile("${context.filesDir.parent}/shared_prefs/${PrefsHelper.defaultPrefsName}.xml",
                            "${context.filesDir.parent}/shared_prefs/$newName.xml")
                    } else {
                        // The migration user is not the logged in user, or there is no context,
                        // so reset the default prefs
                        PrefsHelper.defaultPrefs.edit().clear().commit()
                    }
                } else {
                    // No migration pending, so just clear the key
                    PrefsHelper.devicePrefs.edit().putString("visible_saved_credentials_migration", null).commit()
                }

                if (data.emailLogin) {
                    // SessionRestorer decodes this value with SecureObjectStore.loadObject to
                    // restore KpnId credentials.
                    PrefsHelper.userPrefs.edit().putString("stored_kpnid", SecureObjectStore.encodeForStorage(data.userName)).apply()
                }

                // A plain let is used, not ?.let, so the block also runs when headers is null.
                resp.response?.headers.let {
                    // Example: a TAN login with saveCredentials stores the account username and an
                    // empty kpnId. Without saveCredentials both are empty strings.
                    val accountUsername = if (!data.saveCredentials)
                        ""
                    else
                        authSessionResponse?.profile?.profileData?.accountUsername ?: ""
                    val kpnId = if (data.emailLogin && data.saveCredentials)
                        data.userName
                    else
                        ""
                    val session = CookieSession(it, 1, accountUsername, deviceId, kpnId)
                    SessionManager.getInstance().setCookieSession(session)
                    // The session is mirrored into AppSetup under the oh_auth_cookies keys, with
                    // null strings stored as empty.
                    AppSetup.getInstance().putStringSet("oh_auth_cookies", session.cookies)
                    AppSetup.getInstance().putString("oh_auth_cookies_tan", session.tan ?: "")
                    AppSetup.getInstance().putString("oh_auth_cookies_device_id", session.deviceId ?: "")
                    AppSetup.getInstance().putString("oh_auth_cookies_kpn_id", session.kpnId ?: "")
                }

                SessionManager.getInstance().setProfile(authSessionResponse?.profile)

                // Saving credentials switches to a prefs file named by the encoded account
                // username. Otherwise that file is reused only if it already exists on disk, else
                // the current userPrefsName is kept. With a null context, nothing changes.
                if (data.saveCredentials) {
                    val accountUsername = authSessionResponse?.profile?.profileData?.accountUsername ?: ""
                    val newName = SecureObjectStore.encodeForStorage(accountUsername)
                    PrefsHelper.setUserPrefsFile(newName ?: "")
                } else {
                    context?.let{
                        if (FileUtils.fileExists(it.filesDir.parent + "/shared_prefs/" + SecureObjectStore.encodeForStorage(authSessionResponse?.profile?.profileData?.accountUsername ?: "") + ".xml")) {
                            val encodedName = SecureObjectStore.encodeForStorage(authSessionResponse?.profile?.profileData?.accountUsername ?: "")
                            PrefsHelper.setUserPrefsFile(encodedName ?: "")
                        } else {
                            PrefsHelper.setUserPrefsFile(PrefsHelper.userPrefsName)
                        }
                    }
                }

                // The data is the account username, or an empty string when the profile has none.
                return Result(authSessionResponse?.profile?.profileData?.accountUsername ?: "")
            }
        } ?: Result(error = IllegalArgumentException("No data for login"))
    }
}
