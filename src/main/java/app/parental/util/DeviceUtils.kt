package app.parental.util

import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.util.DisplayMetrics
import android.view.WindowManager
import app.main.MainApplication

/**
 * Get system memory information.
 */
fun getMemoryInfo(): ActivityManager.MemoryInfo {
    val context = MainApplication.getApp()
    val activityManager = context.getSystemService(
        Context.ACTIVITY_SERVICE
    ) as ActivityManager
    val memoryInfo = ActivityManager.MemoryInfo()
    activityManager.getMemoryInfo(memoryInfo)
    return memoryInfo
}

/**
 * Get a total memory score: total RAM divided by 8 MiB and then by 100.
 *
 * @return the memory score, or 1 on error.
 */
fun getTotalMemoryScore(): Long {
    return try {
        val memoryInfo = getMemoryInfo()
        // Integer division, e.g. 4 GiB = 4294967296 / 8388608 = 512, and 512 / 100 = 5. Devices
        // under 800 MiB score 0.
        memoryInfo.totalMem / 8388608 / 100
    } catch (e: Exception) {
        // Any failure, including a missing service, gives 1 rather than 0.
        1
    }
}

/**
 * Check if the device is connected to a network.
 */
fun isNetworkConnected(): Boolean {
    val context = MainApplication.getApp().baseContext
    val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetworkInfo = connectivityManager.activeNetworkInfo
    // Returns false when there is no active network.
    return activeNetworkInfo != null && activeNetworkInfo.isConnected
}

/**
 * Get the screen height in pixels.
 */
val Context.screenHeight: Int?
    get() {
        val dm = DisplayMetrics()
        // If no WindowManager is available, the metrics stay at their default of 0.
        val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        windowManager?.defaultDisplay?.getMetrics(dm)
        return dm.heightPixels
    }

/**
 * Get the screen width in pixels.
 */
val Context.screenWidth: Int?
    get() {
        val dm = DisplayMetrics()
        val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        windowManager?.defaultDisplay?.getMetrics(dm)
        return dm.widthPixels
    }
