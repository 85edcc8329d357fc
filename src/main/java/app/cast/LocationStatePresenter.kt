package app.cast

import android.Manifest
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.settings.SettingsStore
import app.location.LocationRepo
import app.permission.PermissionState
import app.permission.PermissionStorage
import app.state.toggle.ToggleStore
import app.util.DeviceInfo
import kotlinx.coroutines.flow.combine

/**
 * The country check that runs before playback on a mobile connection: mobile streaming must be
 * allowed, then the location permission, the location settings and a location are needed; the
 * country of that location must be one the HALO location module lists. Each step is a state that
 * the location screen carries out and answers.
 */
open class LocationStatePresenter(
    private val settingsRepo: SettingsStore,
    private val networkConnectionRepo: ToggleStore,
    private val locationRepo: LocationRepo,
    private val permissionRepo: PermissionStorage,
) : PlayerCallback {

    private val states = MutableLiveData<LocationState>()

    /** Cellular and Wi-Fi connectivity, kept in the toggle store as primary and secondary. */
    private var cellular = DeviceInfo.isMobileNetwork()
    private var wifi = DeviceInfo.isWifiConnected()

    /** True while a location is awaited. */
    private var awaitingLocation = false

    init {
        networkConnectionRepo.setPrimary(cellular)
        networkConnectionRepo.setSecondary(wifi)
    }

    private fun emit(state: LocationState) {
        if (state == LocationState.LAST_LOCATION || state == LocationState.LOCATION_UPDATES) awaitingLocation = true
        if (Looper.myLooper() == Looper.getMainLooper()) states.value = state else states.postValue(state)
    }

    override fun locationStates(): LiveData<LocationState> = states

    /** The check applies on a mobile connection only. */
    override fun isMobileConnected(): Boolean = cellular && !wifi

    override fun onStarted() {
        if (!isMobileConnected()) return
        if (settingsRepo.isMobileStreamingEnabled()) emit(LocationState.LOCATION_PERMISSION)
        else emit(LocationState.MOBILE_SETTING_DIALOG)
    }

    override fun onMobileDataChoice(allowed: Boolean) {
        if (allowed) {
            settingsRepo.setMobileStreamingEnabled(true)
            emit(LocationState.LOCATION_PERMISSION)
        }
    }

    override fun onPermissionState(state: PermissionState) {
        when (state) {
            PermissionState.GRANTED -> emit(LocationState.LOCATION_SETTING_CHECK)
            PermissionState.ASK -> {
                permissionRepo.markRequested(Manifest.permission.ACCESS_FINE_LOCATION)
                emit(LocationState.LOCATION_PERMISSION_ASK)
            }
            PermissionState.PREVIOUSLY_DENIED -> emit(LocationState.LOCATION_PERMISSION_EXPLANATION_DIALOG)
            PermissionState.DISABLED -> emit(LocationState.APP_SETTINGS_DIALOG)
        }
    }

    override fun onPermissionExplanationAccepted() = emit(LocationState.LOCATION_PERMISSION_ASK)

    override fun onPermissionDeniedResult(allow: Boolean) {
        if (allow) emit(LocationState.APP_SETTINGS)
    }

    override fun onLocationSettingsResult(resolved: Boolean) {
        if (resolved) emit(LocationState.LAST_LOCATION)
    }

    override fun onNetworkState(state: Int) {
        val wasEnabled = isMobileConnected()
        when (state) {
            0 -> networkConnectionRepo.setSecondary(true)
            1 -> networkConnectionRepo.setSecondary(false)
            2 -> networkConnectionRepo.setPrimary(true)
            3 -> networkConnectionRepo.setPrimary(false)
        }
        if (state in 0..1) wifi = state == 0 else cellular = state == 2
        // Moving onto a mobile connection starts the check again, unless a location is awaited.
        if (!wasEnabled && isMobileConnected() && !awaitingLocation) onStarted()
    }

    /** Follows the connectivity kept in the toggle store until the caller's scope ends. */
    override suspend fun followConnectivity() {
        combine(networkConnectionRepo.primary, networkConnectionRepo.secondary) { c, w -> c to w }
            .collect { (c, w) ->
                cellular = c
                wifi = w
            }
    }

    override fun setAwaitingLocation(awaiting: Boolean) {
        awaitingLocation = awaiting
    }

    override suspend fun getCountryCode(lat: Double, lng: Double): String? =
        locationRepo.getCountryCode(lat, lng)

    /** No country could be found for the location. */
    override fun onUnknownLocation() = emit(LocationState.UNKNOWN_LOCATION)

    /** The location is in a country the location module does not list. */
    override fun onNotAllowedCountry() = emit(LocationState.NOT_ALLOWED_COUNTRY)

    /** No last known location: ask for a fresh one. */
    override fun onNoLastLocation() = emit(LocationState.LOCATION_UPDATES)
}
