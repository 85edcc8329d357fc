package app.location.screen

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import app.core.settings.SettingsStoreImpl
import app.location.LocationRepoImpl
import app.location.presenter.LocationViewModel
import app.location.presenter.LocationViewModelFactory
import app.network.connectivity.NetworkMonitor
import app.permission.PermissionState
import app.permission.PermissionStorageImpl
import app.presentation.base.BaseViewModel
import app.prefs.PrefsHelper
import app.prefs.AppSetup
import app.state.toggle.DefaultToggleStore
import app.cast.LocationEvent
import app.cast.CastController
import app.cast.LocationState
import app.cast.data.CastManager
import app.main.ReloadRequest
import app.ui.base.PresenterBaseActivity
import app.ui.popup.ErrorPopupFragment
import app.ui.popup.ErrorPopupFragment.ActionCallback
import app.util.DeviceInfo
import app.util.lifecycle.nonNullObserve
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import java.util.Locale
import nl.briberel.halo.dtos.modules.HaloGenericDialogModule
import nl.briberel.halo.dtos.modules.HaloLocationModule
import nl.briberel.halo.dtos.modules.HaloPlayerScreenModule

/**
 * Location base activity that handles the location scenarios using a LocationViewModel, given a specific presenter.
 * The view model holds the business logic of the location scenarios, this activity runs the framework code.
 */

@SuppressWarnings("TooManyFunctions")
abstract class LocationBaseActivity<P : BaseViewModel> : PresenterBaseActivity<P>() {

    /**
     * The location view model
     */
    private val viewModel: LocationViewModel by viewModels {
        // The method references are bound to this activity. handleMobileConnection is read
        // whenever the controller calls it, not once at creation.
        LocationViewModelFactory(
            LocationViewModel.PredicateLocationController(
                SettingsStoreImpl.get(PrefsHelper),
                DefaultToggleStore,
                LocationRepoImpl(Geocoder(this, Locale.getDefault())),
                PermissionStorageImpl(AppSetup.getInstance()),
                this::handleMobileConnection
            ),
            this::onLocationError,
            this::onLocation
        )
    }

    /**
     * The location view model, null on tablets
     */
    private val locationViewModel: LocationViewModel? by lazy {
        // On tablets this stays null, so every locationViewModel?. call below does nothing and the
        // viewModels delegate is never touched, so no LocationViewModel is created there.
        if (DeviceInfo.isTablet().not()) viewModel else null
    }

    /**
     * The client used to fetch locations
     */
    private var locationClient: FusedLocationProviderClient? = null

    /**
     * A connectivityMonitor to observe network state changes
     */
    private var connectivityMonitor: NetworkMonitor? = null

    /**
     * Returns true by default, the location states are only handled when true.
     * Override to change.
     */
    open fun handleMobileConnection() = true

    /**
     * The callback used for location updates, it stops the updates after the first result
     */
    private val locationCallback: LocationCallback by lazy {
        object : LocationCallback() {
            override fun onLocationResult(result: LocationResult?) {
                // Updates are removed before the result is forwarded, so each startLocationUpdates
                // delivers at most one result. `this` is the callback object itself, the same lazy
                // instance that was registered.
                locationClient?.removeLocationUpdates(this)
                // A null result is passed on as a null location rather than skipped.
                locationViewModel?.onLocationResult(LocationEvent.LOCATION_UPDATE, result?.lastLocation)
            }
        }
    }

    /**
     * The location request used for the settings check and the location updates
     */
    private val locationRequest: LocationRequest by lazy {
        LocationRequest.create().apply {
            setInterval(5000L)
            setFastestInterval(2500L)
            setPriority(102)
        }
    }

    /**
     * Observes the location states of the view model
     */
    override fun onExtraInit() {
        super.onExtraInit()
        // With no observer on tablets, none of the dialogs, permission requests or location calls
        // below are ever triggered.
        locationViewModel?.locationStates()?.let {
            it.nonNullObserve(this) {
                // This is checked on every emission, so a subclass returning false drops every
                // state without any dialog or request.
                if (handleMobileConnection()) {
                    when (it) {
                        LocationState.MOBILE_SETTING_DIALOG -> showMobileDataDialog()
                        LocationState.LOCATION_PERMISSION -> checkPermissionState()
                        LocationState.LOCATION_PERMISSION_EXPLANATION_DIALOG -> showLocationPermissionExplanation()
                        LocationState.LOCATION_PERMISSION_ASK -> requestFineLocationPermission()
                        LocationState.APP_SETTINGS_DIALOG -> showAppSettingsDialog()
                        LocationState.APP_SETTINGS -> openAppSettings()
                        LocationState.LOCATION_SETTING_CHECK -> checkLocationSettings()
                        LocationState.LAST_LOCATION -> fetchLastLocation()
                        LocationState.LOCATION_UPDATES -> startLocationUpdates()
                        LocationState.UNKNOWN_LOCATION -> showLocationUnknownDialog()
                        LocationState.NOT_ALLOWED_COUNTRY -> showNotAllowedCountryDialog()
                    }
                }
            }
        }
    }

    /**
     * Requests the fine location permission
     */
    private fun requestFineLocationPermission() {
        // The answer comes back in onRequestPermissionsResult under
        // PERMISSION_REQUEST_FINE_LOCATION.
        ActivityCompat.requestPermissions(
            this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            PERMISSION_REQUEST_FINE_LOCATION
        )
    }

    /**
     * Checks the permission state, can be overridden to extend permission checks
     */
    open fun checkPermissionState() {
        PermissionStorageImpl(AppSetup.getInstance()).checkPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) {
            // The reported state is what the view model uses to pick the next LocationState.
            locationViewModel?.onPermissionState(it)
        }
    }

    /**
     * Checks the location settings and asks to resolve them when possible
     */
    private fun checkLocationSettings() {
        val builder = LocationSettingsRequest.Builder()
        builder.addLocationRequest(locationRequest)

        val settingsClient = LocationServices.getSettingsClient(this)
        val task = settingsClient.checkLocationSettings(builder.build())
        // Success means the current device settings already satisfy locationRequest, so no dialog
        // is needed.
        task.addOnSuccessListener(OnSuccessListener<LocationSettingsResponse> {
            locationViewModel?.onLocationSettingsResult(true)
        })
        task.addOnFailureListener(OnFailureListener { exception ->
            if (exception is ResolvableApiException) {
                try {
                    // This opens the system resolution dialog, and its outcome arrives in
                    // onActivityResult under REQUEST_LOCATION_SETTINGS. If the intent cannot be
                    // sent, the settings are reported as unresolved.
                    exception.startResolutionForResult(this, REQUEST_LOCATION_SETTINGS)
                } catch (sendError: IntentSender.SendIntentException) {
                    locationViewModel?.onLocationSettingsResult(false)
                }
            } else {
                locationViewModel?.onLocationSettingsResult(false)
            }
        })
    }

    /**
     * Fetches the last known location from the client
     */
    @SuppressLint("MissingPermission")
    private fun fetchLastLocation() {
        // The task may succeed with a null location when none is cached, and that null is
        // forwarded unchanged. Before setupViews the client is null and nothing is requested.
        locationClient?.lastLocation?.addOnSuccessListener(OnSuccessListener<Location> { location ->
            locationViewModel?.onLocationResult(LocationEvent.LAST_LOCATION, location)
        })
    }

    /**
     * Opens the app details settings
     */
    private fun openAppSettings() {
        val settingsIntent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:$packageName")
        )
        startActivity(settingsIntent)
    }

    /**
     * Shows that the location is in a not allowed country
     */
    private fun showNotAllowedCountryDialog() {
        // All dialogs share TAG_DIALOG, so only one shows at a time. A state arriving while any of
        // them is visible is dropped, not queued.
        if (supportFragmentManager.findFragmentByTag(TAG_DIALOG) == null) {
            ErrorPopupFragment().apply {
                showPopup(
                    HaloLocationModule.get().locationNotAllowedTitle,
                    HaloLocationModule.get().locationNotAllowedDescription,
                    HaloLocationModule.get().locationNotAllowedButtonText,
                    ActionCallback {
                        onLocationError()
                    }
                )
                // Not cancelable, so the popup can only be closed through its button and its
                // callback always runs.
                setCancelable(false)
                show(supportFragmentManager, TAG_DIALOG)
            }
        }
    }

    /**
     * Shows the explanation for the location permission
     */
    private fun showLocationPermissionExplanation() {
        if (supportFragmentManager.findFragmentByTag(TAG_DIALOG) == null) {
            ErrorPopupFragment().apply {
                showPopup(
                    HaloLocationModule.get().locationPermissionAlertTitle,
                    HaloLocationModule.get().locationPermissionAlertDescription,
                    HaloLocationModule.get().locationPermissionAlertButtonText,
                    ActionCallback {
                        locationViewModel?.onPermissionExplanationAccepted()
                    }
                )
                setCancelable(false)
                show(supportFragmentManager, TAG_DIALOG)
            }
        }
    }

    /**
     * Shows that the location permission has been denied, offering to allow it later or now
     */
    private fun showAppSettingsDialog() {
        if (supportFragmentManager.findFragmentByTag(TAG_DIALOG) == null) {
            ErrorPopupFragment().apply {
                showTwoButtonPopup(
                    HaloLocationModule.get().locationPermissionDeniedAlertTitle,
                    HaloLocationModule.get().locationPermissionDeniedAlertDescription,
                    HaloLocationModule.get().locationPermissionDeniedAlertButtonLater,
                    ActionCallback {
                        locationViewModel?.onPermissionDeniedResult(false)
                    },
                    HaloLocationModule.get().locationPermissionDeniedAlertButtonAllow,
                    ActionCallback {
                        locationViewModel?.onPermissionDeniedResult(true)
                    }
                )
                setCancelable(false)
                show(supportFragmentManager, TAG_DIALOG)
            }
        }
    }

    /**
     * Shows the mobile data dialog:<br>
     * to be overridden due to differences in texts
     */
    open fun showMobileDataDialog() {
        // This runs even when the dialog is already showing and no new one is added.
        onBeforeMobileDialog()
        // Show the dialog only when it is not showing yet
        if (supportFragmentManager.findFragmentByTag(TAG_DIALOG) == null) {
            ErrorPopupFragment().apply {
                showTwoButtonPopup(
                    HaloPlayerScreenModule.get().allow3g4gStreamingAlertTitle,
                    HaloPlayerScreenModule.get().allow3g4gStreamingAlertDescription,
                    HaloGenericDialogModule.get().cancel,
                    ActionCallback {
                        locationViewModel?.onMobileDataChoice(false)
                    },
                    HaloGenericDialogModule.get().ok,
                    ActionCallback {
                        locationViewModel?.onMobileDataChoice(true)
                    }
                )
                setCancelable(false)
                show(supportFragmentManager, TAG_DIALOG)
            }
        }
    }

    open fun onBeforeMobileDialog() {}

    /**
     * onActivityResult to listen for resolution of location settings
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_LOCATION_SETTINGS) {
            // Any result other than RESULT_OK, including the user backing out, counts as
            // unresolved.
            locationViewModel?.onLocationSettingsResult(resultCode == Activity.RESULT_OK)
        }
    }

    /**
     * onRequestPermissionsResult to listen for resolution of the fine location permission
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // An empty grantResults means the request was interrupted, so it falls through to the
            // denial branches.
            PERMISSION_REQUEST_FINE_LOCATION -> if (grantResults.isNotEmpty() && grantResults.first() == PackageManager.PERMISSION_GRANTED) {
                locationViewModel?.onPermissionState(PermissionState.GRANTED)
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                locationViewModel?.onPermissionState(PermissionState.DISABLED)
            } else {
                onLocationError()
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Starts listening for network changes and notifies the presenter of the start
     */
    override fun onStartedInternal() {
        super.onStartedInternal()
        // The monitor is null until setupViews. The watch started here is paired with
        // unregisterCallbacks in onStoppedInternal.
        connectivityMonitor?.watchNetworkChanges {
            locationViewModel?.onNetworkState(it)
        }
        locationViewModel?.onStarted()
        onActivityStarted()
    }

    /**
     * Shows that the location could not be determined
     */
    private fun showLocationUnknownDialog() {
        if (supportFragmentManager.findFragmentByTag(TAG_DIALOG) == null) {
            ErrorPopupFragment().apply {
                showPopup(
                    HaloLocationModule.get().locationUnknownTitle,
                    HaloLocationModule.get().locationUnknownDescription,
                    HaloLocationModule.get().locationUnknownButtonText,
                    ActionCallback {
                        onLocationError()
                    }
                )
                setCancelable(false)
                show(supportFragmentManager, TAG_DIALOG)
            }
        }
    }

    /**
     * Hook on stop to unregister the network callbacks
     */
    override fun onStoppedInternal() {
        // Callbacks are unregistered before super, so no network state reaches the view model
        // during the base stop handling.
        connectivityMonitor?.unregisterCallbacks()
        super.onStoppedInternal()
        onActivityStopped()
    }

    /**
     * Starts location updates with configured request and callback
     */
    @SuppressLint("MissingPermission")
    private fun startLocationUpdates() {
        locationClient?.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
    }

    /**
     * Returns false whenever locationViewModel is null, which includes every tablet.
     */
    fun verifyMobileStreamingSettings() = locationViewModel?.isMobileConnected() ?: false

    /**
     * Override for child
     */
    open fun onLocation() {}

    /**
     * Override for child
     */
    open fun onLocationError() {}

    /**
     * Setups the View with a new location client and connectivity monitor
     */
    override fun setupViews() {
        super.setupViews()
        // Both are created here, so any state handled before setupViews reaches null fields and is
        // ignored.
        locationClient = LocationServices.getFusedLocationProviderClient(this)
        connectivityMonitor = NetworkMonitor(this)
    }

    /**
     * Lifecycle steps of the screens that host a player, after the base handling of each.
     */
    open fun onActivityCreated(args: Bundle?) {}

    open fun onActivityStarted() {}

    open fun onActivityResumed() {}

    open fun onActivityPaused() {}

    open fun onActivityStopped() {}

    /** A cast session is starting, has started or was resumed. */
    open fun onCastSessionStarting() {}

    open fun onCastSessionStarted() {}

    open fun onCastSessionResumed() {}

    /** Whether a player exists that the screen can show. */
    open fun isPlayerActive() = CastController.hasPlayer()

    /** Whether the screen shows the small player while one is active. */
    open fun shouldShowMiniPlayer() = false

    /** The small player follows a playback that starts, and the screen's pauses and resumes. */
    open fun onMiniPlayerReset() {}

    open fun onMiniPlayerPause() {}

    open fun onMiniPlayerResume() {}

    private val castSessionCallbacks = object : SessionManagerListener<CastSession> {
        override fun onSessionStarting(session: CastSession) = onCastSessionStarting()
        override fun onSessionStarted(session: CastSession, sessionId: String) = onCastSessionStarted()
        override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) = onCastSessionResumed()
        override fun onSessionStartFailed(session: CastSession, error: Int) = Unit
        override fun onSessionEnding(session: CastSession) = Unit
        override fun onSessionEnded(session: CastSession, error: Int) = Unit
        override fun onSessionResuming(session: CastSession, sessionId: String) = Unit
        override fun onSessionResumeFailed(session: CastSession, error: Int) = Unit
        override fun onSessionSuspended(session: CastSession, reason: Int) = Unit
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        super.onCreated(savedInstanceState)
        onActivityCreated(savedInstanceState)
    }

    override fun onResumedInternal() {
        super.onResumedInternal()
        CastManager.sessionManager?.addSessionManagerListener(castSessionCallbacks, CastSession::class.java)
        if (shouldShowMiniPlayer()) onMiniPlayerResume()
        onActivityResumed()
    }

    override fun onPausedInternal() {
        super.onPausedInternal()
        CastManager.sessionManager?.removeSessionManagerListener(castSessionCallbacks, CastSession::class.java)
        onMiniPlayerPause()
        onActivityPaused()
    }

    override fun onMessageEvent(event: ReloadRequest) {
        super.onMessageEvent(event)
        if (event.action == ReloadRequest.ReloadAction.START_PLAYBACK && shouldShowMiniPlayer()) {
            onMiniPlayerReset()
        }
    }

    companion object {
        private const val TAG_DIALOG = "dialog_tag"
        /**
         * The two request codes must stay distinct from each other and from codes used by
         * subclasses, since unmatched permission codes are passed to super.
         */
        private const val PERMISSION_REQUEST_FINE_LOCATION = 673
        private const val REQUEST_LOCATION_SETTINGS = 674
    }
}
