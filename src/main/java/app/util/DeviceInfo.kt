package app.util

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.ConnectivityManager
import app.agama.FeatureFlag
import com.telfort.mobile.android.R
import app.auth.SessionManager
import app.main.MainApplication
import app.parental.util.DensityUtils
import nl.briberel.network.dtos.auth.cookies.CookieSession
import java.net.NetworkInterface
import java.util.Collections

object DeviceInfo {
    /** Device id from the given session (the current one by default); null session or missing id yields "". */
    @JvmStatic fun getDeviceId(session: CookieSession? = SessionManager.getInstance().cookieSession): String = session?.deviceId ?: ""

    /** First non-loopback, non-link-local address, or empty string if none. */
    @JvmStatic fun getLocalIpAddress(): String = try {
        // A null interface list makes Collections.list throw, which ends in "". The result may be IPv4
        // or IPv6, whichever comes first.
        Collections.list(NetworkInterface.getNetworkInterfaces())
            .flatMap { Collections.list(it.inetAddresses) }
            .firstOrNull { !it.isLoopbackAddress && !it.isLinkLocalAddress }
            ?.hostAddress ?: ""
    } catch (_: Exception) { "" }

    /** Navigation bar height in pixels, or 0. */
    @JvmStatic fun getNavigationBarHeight(): Int {
        val res = MainApplication.app.baseContext.resources
        // Looks up the framework resource; 0 means it does not exist.
        val id = res.getIdentifier("navigation_bar_height", "dimen", "android")
        // The dimension alone does not count. Height is reported only when hasNavigationBar is also
        // true.
        return if (id > 0 && hasNavigationBar()) res.getDimensionPixelSize(id) else 0
    }

    /** Status bar height in pixels; falls back to 24dp if not found. */
    @JvmStatic fun getStatusBarHeight(): Int {
        val res = MainApplication.app.baseContext.resources
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        // The 24dp fallback is converted with the current density.
        return if (id > 0) res.getDimensionPixelSize(id) else DensityUtils.dpToPx(24)
    }

    /** True if the device has a navigation bar. */
    @JvmStatic fun hasNavigationBar(): Boolean {
        val res = MainApplication.app.baseContext.resources
        val id = res.getIdentifier("config_showNavigationBar", "bool", "android")
        return id > 0 && res.getBoolean(id)
    }

    /** True if device is in landscape orientation. */
    @JvmStatic fun isLandscape(): Boolean {
        val res = MainApplication.app.baseContext.resources
        return res.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /** True if current network is mobile. */
    @Suppress("DEPRECATION")
    @JvmStatic fun isMobileNetwork(): Boolean {
        val cm = MainApplication.app.baseContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network counts as not mobile.
        val networkInfo = cm.activeNetworkInfo ?: return false
        // Matches the network type name as text, ignoring case.
        return networkInfo.typeName.equals("MOBILE", ignoreCase = true)
    }

    /** True if device is connected to Wi-Fi. */
    @Suppress("DEPRECATION")
    @JvmStatic fun isWifiConnected(): Boolean {
        val cm = MainApplication.app.baseContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)?.isConnected == true
    }

    /** True if forced by flag, tablet (slate) or TV (leanback). */
    @JvmStatic fun isTablet(): Boolean {
        // The feature flag overrides both checks below.
        if (FeatureFlag.FORCE_ENABLE_TABLET.isEnabled()) return true
        val res = MainApplication.app.baseContext.resources
        // Leanback (TV) devices count as tablets here.
        return res.getBoolean(R.bool.isTablet) ||
            MainApplication.app.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
    }
}
