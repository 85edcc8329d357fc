/*
 * Answers two package questions through PackageManager: whether this app has never been updated
 * since install, and whether a given package has a launcher entry.
 */
package app.util

import android.content.Context
import android.content.pm.PackageManager
import app.main.MainApplication

object PackageUtils {
    @JvmStatic
    fun hasNeverBeenUpdated(context: Context = MainApplication.app): Boolean {
        return try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            // Equal install and update times mean no update has been installed since the first
            // install; if the package is not found, the answer is false.
            info.firstInstallTime == info.lastUpdateTime
        } catch (ex: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun isLaunchable(context: Context = MainApplication.app, application: String): Boolean {
        // A null launch intent means the package is not installed or has no launchable activity.
        return context.packageManager.getLaunchIntentForPackage(application) != null
    }
}
