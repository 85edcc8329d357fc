package app.location.presenter

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import app.location.LocationRepo
import app.state.toggle.ToggleStore
import app.permission.PermissionState
import app.permission.PermissionStorage
import app.core.settings.SettingsStore
import app.cast.LocationEvent
import app.cast.LocationEventListener
import app.cast.LocationState
import app.cast.LocationStatePresenter
import app.cast.PlayerCallback
import app.presentation.base.BaseViewModel
import kotlinx.coroutines.launch
import nl.briberel.halo.dtos.modules.HaloLocationModule

/**
 * Forwards every location-state callback to the delegate and also reports failures through onError
 * or onLocation.
 */
class LocationViewModel(
    private val mobileConnectionDelegate: PlayerCallback,
    private val onError: () -> Unit,
    private val onLocation: () -> Unit,
) : BaseViewModel(), LocationEventListener {

    /**
     * Presenter whose J() runs only while the predicate returns true. The predicate is checked
     * again on every call.
     */
    class PredicateLocationController(
        settingsRepo: SettingsStore,
        networkConnectionRepo: ToggleStore,
        locationRepo: LocationRepo,
        permissionRepo: PermissionStorage,
        private val predicate: () -> Boolean
    ) : LocationStatePresenter(
        settingsRepo = settingsRepo,
        networkConnectionRepo = networkConnectionRepo,
        locationRepo = locationRepo,
        permissionRepo = permissionRepo
    ) {

        override fun J() {
            if (predicate()) {
                super.J()
            }
        }
    }

    init {
        // Runs in viewModelScope, so the wait is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            mobileConnectionDelegate.awaitSync()
        }
    }

    /**
     * The delegate is always told first. onError fires only on false.
     */
    override fun L0(vStatus: Boolean) {
        mobileConnectionDelegate.L0(vStatus)

        if (!vStatus) {
            onError()
        }
    }

    override fun X(geoStatus: Boolean) {
        mobileConnectionDelegate.X(geoStatus)

        if (!geoStatus) {
            onError()
        }
    }

    fun onLocationResult(type: LocationEvent, location: Location?) {
        // Locations reported by a mock provider are treated as missing
        val validLocation = location?.takeUnless { it.isFromMockProvider }

        if (validLocation != null) {
            mobileConnectionDelegate.setMuted(false)

            // The country lookup suspends. A null code stops playback, a code outside the
            // configured list ends it, and a listed code changes nothing further.
            viewModelScope.launch {
                val countryCode = mobileConnectionDelegate.formatLocation(
                    lat = validLocation.latitude,
                    lng = validLocation.longitude
                )

                when {
                    countryCode == null -> mobileConnectionDelegate.onPlaybackStopped()
                    countryCode !in HaloLocationModule.get().countryCodes -> mobileConnectionDelegate.onPlaybackEnded()
                }
            }
        } else when (type) {
            LocationEvent.LAST_LOCATION -> mobileConnectionDelegate.onPlaybackStarted()
            LocationEvent.LOCATION_UPDATE -> mobileConnectionDelegate.onPlaybackStopped()
        }
    }

    fun isMobileConnected() = mobileConnectionDelegate.isLocationEnabled()

    /**
     * Unlike L0 and X, true here also fires onLocation.
     */
    override fun p0(locationStatus: Boolean) {
        mobileConnectionDelegate.p0(locationStatus)
        if (!locationStatus) {
            onError()
        } else {
            onLocation()
        }
    }

    override fun J() {
        mobileConnectionDelegate.J()
    }

    override fun P(perm: Int) {
        mobileConnectionDelegate.P(perm)
    }

    override fun Q() {
        mobileConnectionDelegate.Q()
    }

    override fun V(): LiveData<LocationState> {
        return mobileConnectionDelegate.V()
    }

    override fun z0(result: PermissionState) {
        mobileConnectionDelegate.z0(result)
    }
}
