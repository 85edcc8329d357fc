package app.cast

import androidx.lifecycle.LiveData
import app.permission.PermissionState

/**
 * The answers the location screen gives to the country check: the start, the user's choices in its
 * dialogs, the permission and settings results and network changes; the check replies with states.
 */
interface LocationEventListener {
    fun onStarted()

    /** A network change, 0 and 1 Wi-Fi available and lost, 2 and 3 cellular available and lost. */
    fun onNetworkState(state: Int)

    fun onPermissionExplanationAccepted()

    fun locationStates(): LiveData<LocationState>

    fun onPermissionDeniedResult(allow: Boolean)

    fun onLocationSettingsResult(resolved: Boolean)

    fun onPermissionState(state: PermissionState)

    fun onMobileDataChoice(allowed: Boolean)
}
