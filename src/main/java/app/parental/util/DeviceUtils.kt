package app.parental.util

import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.util.DisplayMetrics
import android.view.WindowManager
import app.main.MainApplication

object DeviceUtils {
    /**
     * Get system memory information.
     */
    @JvmStatic fun getMemoryInfo(): ActivityManager.MemoryInfo {
        val context = MainApplication.app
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
    @JvmStatic fun getTotalMemoryScore(): Long {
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
    @JvmStatic fun isNetworkConnected(): Boolean {
        val context = MainApplication.app.baseContext
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // Returns false when there is no active network.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    /**
     * Get the screen height in pixels.
     */
    @JvmStatic fun getScreenHeight(context: Context): Int? {
        val dm = DisplayMetrics()
        // If no WindowManager is available, the metrics stay at their default of 0.
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        windowManager?.defaultDisplay?.getMetrics(dm)
        return dm.heightPixels
    }

    /**
     * Get the screen width in pixels.
     */
    @JvmStatic fun getScreenWidth(context: Context): Int? {
        val dm = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        windowManager?.defaultDisplay?.getMetrics(dm)
        return dm.widthPixels
    }
}
