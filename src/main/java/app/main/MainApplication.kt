/*
 * Serves as the network layer's AppDelegate. It exposes the current cookie session and device id
 * as providers, forwards profile and cookie updates to SessionManager, and routes auth events to
 * the AuthCallback returned by navigator(). onCreate first stores the instance in the companion's
 * app, then reads the version name, sets the PiP feature flag and updates the security provider.
 * It then initialises AppSetup, NetworkModule, analytics and Joda time in that order. Subclasses
 * must override navigator() and releaseMemory().
 */
package app.main

import android.annotation.SuppressLint
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import app.agama.FeatureFlag
import app.analytics.events.AnalyticsManager
import app.auth.AuthCallback
import app.auth.SessionManager
import app.auth.interactor.SessionRestorer
import app.network.AppDelegate
import app.network.NetworkModule
import app.core.data.usecase.device.DeleteDeviceUseCase
import app.util.DeviceInfo
import app.prefs.AppSetup
import app.prefs.PrefsHelper
import app.parental.util.DeviceUtils
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.util.HashSet
import javax.net.ssl.SSLContext
import nl.briberel.halo.dtos.modules.HaloLoginScreenModule
import nl.briberel.halo.dtos.modules.core.HaloErrorModule
import nl.briberel.network.dtos.auth.cookies.CookieSession
import nl.briberel.network.dtos.auth.profile.Profile
import nl.briberel.network.interactors.device.DeleteDeviceParams

open class MainApplication : Application(), ComponentCallbacks2, AppDelegate {


    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        androidx.multidex.MultiDex.install(this)
    }


    override val cookieSessionProvider: () -> CookieSession? = { SessionManager.getInstance().cookieSession }
    /**
     * The access token given to the network layer is the session's device id, not a separate
     * token.
     */
    override val accessTokenProvider: () -> String = { SessionManager.getInstance().deviceId }

    override fun setProfile(profile: Profile?) {

        SessionManager.getInstance().setProfile(profile)
    }


    override fun setCookies(cookies: HashSet<String>) {
        SessionManager.getInstance().updateCookies(cookies)
    }


    override fun onAccountBlocked(errorCode: String) {
        // The error code is matched against the login screen's error list. When that error is
        // handled and a stored session exists, the device is deleted with logout and onRetry runs
        // from the callback passed to run. Without a stored session, onRetry is called directly.
        navigator().onError(HaloErrorModule.findError(arrayOf(errorCode), HaloLoginScreenModule.get().errorList)) {
            if (SessionManager.getInstance().hasStoredSession()) {
                val sessionHandler = SessionManager.getInstance()
                val deleteDeviceParams = DeleteDeviceParams(deviceId = sessionHandler.cookieSession?.deviceId ?: "",
                        logout = true,
                        shouldSaveFavorites = sessionHandler.isSaveCredentialsEnabled)
                DeleteDeviceUseCase(clearUserData = SessionRestorer()).run(deleteDeviceParams) { navigator().onRetry() }
            } else {
                navigator().onRetry()
            }
        }
    }


    override fun logout() {
        navigator().onLogout()
    }

    override fun clearSession() {
        // Runs inside the navigator's success callback and follows the same delete-then-retry path
        // as onAccountBlocked, without showing an error.
        navigator().onSuccess {
            if (SessionManager.getInstance().hasStoredSession()) {

                if (SessionManager.getInstance().hasStoredSession()) {
                    val sessionHandler = SessionManager.getInstance()
                    val deleteDeviceParams = DeleteDeviceParams(deviceId = sessionHandler.cookieSession?.deviceId ?: "",
                            logout = true,
                            shouldSaveFavorites = sessionHandler.isSaveCredentialsEnabled)
                    DeleteDeviceUseCase(clearUserData = SessionRestorer()).run(deleteDeviceParams) { navigator().onRetry() }
                } else {
                    navigator().onRetry()
                }

            } else {
                navigator().onRetry()
            }
        }
    }

    override fun refreshSession() {
        // Wipes the user preferences only when saving credentials is enabled; otherwise nothing
        // happens.
        if (SessionManager.getInstance().isSaveCredentialsEnabled) {
            PrefsHelper.userPrefs.edit().clear().apply()
        }
    }

    override val application: Application
        get() = this

    private var packageInfo: PackageInfo? = null

    /**
     * The base version throws NullPointerException, so any subclass that receives auth events must
     * override it.
     */
    open fun navigator(): AuthCallback {
        throw NullPointerException()
    }

    /**
     * Called from onTrimMemory when the UI is hidden; the base version throws, so subclasses must
     * override it.
     */
    open fun releaseMemory() {
        throw NullPointerException()
    }

    @SuppressLint("ObsoleteSdkInt")
    override fun onCreate() {

        super.onCreate()
        app = this

        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo?.longVersionCode
            } else {
                packageInfo?.versionCode
            }
            // versionName falls back to an empty string when the package reports none. It also
            // stays empty if the package lookup throws.
            versionName = if (packageInfo?.versionName != null) packageInfo?.versionName!! else ""

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        configurePip()

        try {
            // Updates the security provider through Play Services, then creates a TLSv1.2 context
            // initialised with the default key and trust managers. Any of the four caught
            // exceptions is printed and startup continues.
            ProviderInstaller.installIfNeeded(applicationContext)
            val sslContext: SSLContext = SSLContext.getInstance("TLSv1.2")
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (e: GooglePlayServicesRepairableException) {
            e.printStackTrace()

        } catch (e: GooglePlayServicesNotAvailableException) {
            e.printStackTrace()

        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()

        } catch (e: KeyManagementException) {
            e.printStackTrace()
        }
        AppSetup.init(this)
        NetworkModule.initialize(this)

        AnalyticsManager.instance.init(this)

        net.danlew.android.joda.JodaTimeAndroid.init(this)
    }


    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Every trim level is passed on to Glide; only the exact TRIM_MEMORY_UI_HIDDEN level also
        // marks the app inactive and calls releaseMemory.
        com.bumptech.glide.Glide.get(this).trimMemory(level)
        DeviceUtils.getMemoryInfo()
        when (level) {
            ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN -> {
                active = false
                releaseMemory()
            }
        }
    }

    fun configurePip() {
        var pipFeatureEnabled = false

        if (DeviceInfo.isTablet()) {
            // Tablets need API 26 or later plus the system picture-in-picture feature. Phones only
            // need a total memory score of at least 3, with no API or feature check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
                pipFeatureEnabled = true
            }
        } else {
            if (DeviceUtils.getTotalMemoryScore() >= 3) {
                pipFeatureEnabled = true
            }
        }

        FeatureFlag.PiP.setEnabled(pipFeatureEnabled)
    }

    companion object {
        /**
         * Only ever set to false in this file, in onTrimMemory.
         */
        var active: Boolean = false
        var versionName: String = ""

        /**
         * Set at the start of onCreate; reading it before then throws
         * UninitializedPropertyAccessException.
         */
        @JvmStatic
        lateinit var app: MainApplication
    }

}
