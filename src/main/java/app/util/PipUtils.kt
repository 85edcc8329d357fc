/*
 * Reports whether picture-in-picture may be used, by checking the app-op for this app's uid and
 * package.
 */
package app.util

import android.app.AppOpsManager
import android.content.Context
import android.os.Build
import android.os.Process
import app.main.MainApplication

fun isPictureInPictureAllowed(context: Context = MainApplication.app): Boolean {
    val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
    // Before Android O the result is always true without any check; from O on, only MODE_ALLOWED
    // counts, so ignored, errored or default modes return false.
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.O ||
            appOps.checkOpNoThrow(
                AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                Process.myUid(), context.packageName
            ) ==
            AppOpsManager.MODE_ALLOWED
}
