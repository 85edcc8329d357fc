/*
 * Connects location callbacks from the screen to a PlayerCallback delegate. Each listener method
 * passes its argument to the matching delegate method, and some also fire the onError or
 * onLocation lambdas. onLocationResult screens the reported location, then asks the delegate for a
 * country code inside a coroutine and reports an unknown or disallowed country back to it. The
 * delegate holds the state, and locationStates() returns its LiveData as is. Coroutines run in
 * viewModelScope, so they are cancelled when the ViewModel is cleared.
 */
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

class LocationViewModel(
    private val mobileConnectionDelegate: PlayerCallback,
    private val onError: () -> Unit,
    private val onLocation: () -> Unit,
) : BaseViewModel(), LocationEventListener {

    /**
     * Presenter whose onStarted() runs only while the predicate returns true. The predicate is checked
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

        override fun onStarted() {
            // When the predicate is false, the base start logic is skipped for that call and not
            // queued. A later onStarted() call checks the predicate again.
            if (predicate()) {
                super.onStarted()
            }
        }
    }

    init {
        // Connectivity tracking starts once per ViewModel instance, as soon as the instance is
        // constructed.
        viewModelScope.launch {
            mobileConnectionDelegate.followConnectivity()
        }
    }

    override fun onMobileDataChoice(allowed: Boolean) {
        mobileConnectionDelegate.onMobileDataChoice(allowed)

        // Only a refusal fires onError; an accepted choice just passes through to the delegate.
        if (!allowed) {
            onError()
        }
    }

    override fun onPermissionDeniedResult(allow: Boolean) {
        mobileConnectionDelegate.onPermissionDeniedResult(allow)

        if (!allow) {
            onError()
        }
    }

    fun onLocationResult(type: LocationEvent, location: Location?) {
        // Locations reported by a mock provider are treated as missing
        val validLocation = location?.takeUnless { it.isFromMockProvider }

        if (validLocation != null) {
            // The awaiting flag is cleared before the country lookup finishes. It stays cleared
            // even if the lookup later reports an unknown or disallowed country.
            mobileConnectionDelegate.setAwaitingLocation(false)

            viewModelScope.launch {
                val countryCode = mobileConnectionDelegate.getCountryCode(
                    lat = validLocation.latitude,
                    lng = validLocation.longitude
                )

                when {
                    countryCode == null -> mobileConnectionDelegate.onUnknownLocation()
                    // A code that is in HaloLocationModule's list matches neither branch, so the
                    // delegate gets no call for an allowed country.
                    countryCode !in HaloLocationModule.get().countryCodes -> mobileConnectionDelegate.onNotAllowedCountry()
                }
            }
        } else when (type) {
            // Reached for a null or mock location. A missing last-known fix and a missing live
            // update are reported through different delegate calls.
            LocationEvent.LAST_LOCATION -> mobileConnectionDelegate.onNoLastLocation()
            LocationEvent.LOCATION_UPDATE -> mobileConnectionDelegate.onUnknownLocation()
        }
    }

    fun isMobileConnected() = mobileConnectionDelegate.isMobileConnected()

    /**
     * Unlike onMobileDataChoice and onPermissionDeniedResult, true here also fires onLocation.
     */
    override fun onLocationSettingsResult(resolved: Boolean) {
        mobileConnectionDelegate.onLocationSettingsResult(resolved)
        if (!resolved) {
            onError()
        } else {
            onLocation()
        }
    }

    override fun onStarted() {
        mobileConnectionDelegate.onStarted()
    }

    override fun onNetworkState(state: Int) {
        mobileConnectionDelegate.onNetworkState(state)
    }

    override fun onPermissionExplanationAccepted() {
        mobileConnectionDelegate.onPermissionExplanationAccepted()
    }

    override fun locationStates(): LiveData<LocationState> {
        return mobileConnectionDelegate.locationStates()
    }

    override fun onPermissionState(state: PermissionState) {
        mobileConnectionDelegate.onPermissionState(state)
    }
}
