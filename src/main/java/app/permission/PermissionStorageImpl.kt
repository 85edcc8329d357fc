/*
 * Sorts a runtime permission into a PermissionState. It uses the platform grant check, the
 * rationale flag and a stored "requested" flag keyed by the permission name. markRequested writes
 * that flag and wasRequested reads it.
 */
package app.permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.prefs.AppSetup
import app.util.ThreadUtils

class PermissionStorageImpl(private val preferences: AppSetup) : PermissionStorage {
  /**
   * The write goes to AppSetup.getInstance() on a background thread, not to the injected
   * preferences. A wasRequested call made right afterwards may not see it yet.
   */
  override fun markRequested(permission: String) {
    ThreadUtils.runOnBackground {
      AppSetup.getInstance().putBoolean(permission, true)
    }
  }

  override fun wasRequested(permission: String): Boolean {
    return preferences.getBoolean(permission, false)
  }

  fun checkPermission(
    activity: Activity,
    permission: String,
    callback: (PermissionState) -> Unit
  ) {
    // The checks run in order: granted first, then a pending rationale, then never requested.
    // DISABLED is reported only when none of these holds.
    when {
      !isPermissionDenied(activity, permission) -> callback(PermissionState.GRANTED)

      ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) -> callback(PermissionState.PREVIOUSLY_DENIED)

      !wasRequested(permission) -> callback(PermissionState.ASK)

      else -> callback(PermissionState.DISABLED)
    }
  }

  fun isPermissionDenied(context: Context, permission: String): Boolean {
    // Below API M this returns false, so checkPermission reports GRANTED without asking the
    // platform.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
      ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED
  }
}
