/*
 * Base activity that holds its own lifecycle hooks behind a loading flow run by
 * HaloLoadingViewModel, and also wires a Cast route button and a sticky EventBus subscription.
 * onCreate builds the layout and an EmptyStateView overlay, then either runs the subclass hooks at
 * once or starts the view model's flow and shows the overlay's loader. The resultCodeLive observer
 * later replays the hooks that were skipped and cancels loading. Resume attaches Cast state and
 * session listeners and registers for ReloadRequest events, and pause and destroy detach them.
 * Pause, stop, save, restore and configuration hooks are skipped while loading or while
 * shouldCheckHalo() is true.
 */
package app.ui.base

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.mediarouter.app.MediaRouteButton
import app.agama.FeatureFlag
import app.auth.SessionManager
import app.cast.CastController
import app.cast.data.CastManager
import app.cast.data.CastSessionListener
import app.cast.dialog.CastDialogFactory
import app.feedback.FeedbackDialog
import app.halo.manager.HaloManager
import app.main.MainApplication
import app.main.ReloadRequest
import app.main.SessionLoader
import app.ui.animation.location
import app.presentation.base.HaloLoadingViewModel
import app.presentation.base.HaloViewModelFactory
import app.prefs.PrefsHelper
import app.ui.empty.RefreshListener
import app.ui.overlay.EmptyStateView
import app.ui.snackbar.SnackbarFactory
import app.util.ClickThrottle
import app.util.DeviceInfo
import icepick.Icepick
import app.util.lifecycle.nonNullObserve
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import com.telfort.mobile.android.R
import nl.briberel.app.base.BaseApplication
import nl.briberel.halo.dtos.modules.HaloChromecastModule
import nl.briberel.halo.dtos.modules.HaloServiceMessageModule
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.EventBusException
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * While shouldCheckHalo() is true, create, start and resume callbacks are deferred and replayed from
 * resultCodeLive once loading ends. The stage codes are 0 for created, 1 for started and 2 for
 * resumed.
 */
open class CastBaseActivity : AppCompatActivity(), ScreenView {

	// ─── Fields ─────────────────────────────────────────────────
	private var mediaRouteButton: MediaRouteButton? = null
	/**
	 * Created only in setupCast when route button setup succeeds; while it stays null,
	 * onResumedInternal attaches no Cast listeners and leaves the button as it is.
	 */
	private var castListener: CastStateListener? = null
	/**
	 * The same instance is added in onResumedInternal and removed in detachListeners, so the
	 * removal matches the earlier add.
	 */
	private val eventSubscriber = CastSessionListener()
	private lateinit var topLoadingManager: EmptyStateView
	/**
	 * Keeps the onCreate bundle so that a deferred stage 0 replay can pass the original saved
	 * state to onCreated.
	 */
	private var savedBundle: Bundle? = null
	val clickThrottle = ClickThrottle()

	// ─── Abstract/Open members ──────────────────────────────────

	open val layoutResId: Int
		get() = -1

	/**
	 * Runs from onCreate before any deferral check, so the layout and topLoadingManager always
	 * exist. updateViewModelState, cancelLoading and onBackPressed read topLoadingManager, so it
	 * must be assigned here.
	 */
	open fun setupViews() {
		// Subclasses must override layoutResId, because its value goes to setContentView
		// unchanged.
		setContentView(layoutResId)

		CastManager.initCastContext()
		// The overlay is inserted into the android.R.id.content frame. updateViewModelState,
		// cancelLoading and onBackPressed drive its loader later.
		topLoadingManager = EmptyStateView(
			context = this,
			insertPoint = findContentView() as ViewGroup,
			false,
			object : RefreshListener() {
				override fun onRetry() {
					// Retry posts not-finished first and then restarts the flow at the refreshMode
					// level. Both calls reach the same activity-scoped view model.
					initViewModel().postNotFinished()
					initViewModel().startLoadingFlow(
						requestedLevel = refreshMode,
					)
				}
			},
		).apply {
			setReloadButtonHidden(false)
			setHeaderVisibility(View.GONE)
			// The overlay starts with its loader hidden; updateViewModelState shows it once a
			// deferred stage starts the flow.
			hideLoader()
		}

		// Состояние жизненного цикла, отложенное до окончания загрузки
		initViewModel().resultCodeLive.nonNullObserve(this@CastBaseActivity) { lifeCycleState ->
			when (lifeCycleState) {
				// Each code replays its own stage and every later one. For example, 0 runs
				// onCreated, onStartedInternal and onResumedInternal in that order.
				0 -> {
					onCreated(savedBundle)
					onStartedInternal()
					onResumedInternal()
				}

				1 -> {
					onStartedInternal()
					onResumedInternal()
				}

				2 -> {
					onResumedInternal()
				}

				else -> Unit
			}
			// Runs for every emitted value, including unknown ones, so the loader is always hidden
			// and the view model is told the flow was cancelled.
			cancelLoading()
		}

		// false hides the empty page. true replaces it with the no-network error page.
		initViewModel().finishedLive.nonNullObserve(this@CastBaseActivity) { hasError ->
			if (!hasError) {
				topLoadingManager.hideEmptyPage()
			} else {
				topLoadingManager.hideLoader()
				topLoadingManager.showEmptyPage()
				topLoadingManager.setTitleText(getString(R.string.error_no_network_title))
				topLoadingManager.setDetailText(getString(R.string.error_no_network_message))
				topLoadingManager.setReloadButtonHidden(true)
				topLoadingManager.setErrorImageHidden(true)
			}
		}
	}

	/**
	 * This frame holds the loading overlay and is also the default snackbar anchor through
	 * contentView.
	 */
	fun findContentView(): View = findViewById(android.R.id.content)

	open fun onResumedInternal() {
		String.format("[%s] onResumed", javaClass.simpleName)
		// Every resume makes this activity the application's current activity.
		BaseApplication.getInstance().currentActivity = this@CastBaseActivity
		BaseApplication.getInstance().setupConnectionListener()

		// EventBus throws EventBusException when a subscriber registers twice, for example after a
		// resume whose pause skipped detaching. The exception is swallowed so a repeat resume goes
		// on.
		try {
			EventBus.getDefault().register(this)
		} catch (ignored: EventBusException) {}

		// Resets the Cast player on every resume unless a subclass returns false from
		// shouldRefreshOnResume.
		if (shouldRefreshOnResume()) {
			CastController.resetPlayer()
		}

		if (castListener != null) {
			CastManager.castContext?.addCastStateListener(castListener!!)
			CastManager.castContext
				?.sessionManager
				?.addSessionManagerListener(eventSubscriber, CastSession::class.java)

			// Applies the current Cast state at once, so the button is right before the first
			// state-change callback arrives.
			applyCastButtonState(CastManager.castState)
		}
		initBaseApplication()
	}

	open fun shouldRefreshOnResume(): Boolean = true

	/**
	 * Because the subscription is sticky, registering in onResumedInternal delivers the latest
	 * ReloadRequest posted earlier. Each handled branch removes it so it is not delivered again.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	open fun onMessageEvent(event: ReloadRequest) {
		String.format("Activity %s got event %s", javaClass.simpleName, event.toString())

		when (event.action) {
			ReloadRequest.ReloadAction.REFRESH -> {
				// NETWORK_CHANGE and PARENTAL_CONTROL_CHANGE both lead to onNetworkRefresh. Any
				// other REFRESH reason is left in place as a sticky event.
				if (event.reason == ReloadRequest.ReloadReason.NETWORK_CHANGE) {
					EventBus.getDefault().removeStickyEvent(event)
					onNetworkRefresh()
				} else if (event.reason == ReloadRequest.ReloadReason.FILTER_APPLIED) {
					EventBus.getDefault().removeStickyEvent(event)
					onFilterApplied()
				} else if (event.reason == ReloadRequest.ReloadReason.UPDATE_EPG_CACHE) {
					EventBus.getDefault().removeStickyEvent(event)
					onEpgCacheUpdated()
				} else if (event.reason == ReloadRequest.ReloadReason.PARENTAL_CONTROL_CHANGE) {
					String.format("Activity %s will start refreshing.", javaClass.simpleName)
					EventBus.getDefault().removeStickyEvent(event)
					onNetworkRefresh()
				}
			}
			ReloadRequest.ReloadAction.MESSAGE -> {
				val snackbarBuilder = SnackbarFactory.builderFor(contentView)
				snackbarBuilder.setTitle(event.reason.message)

				// With a sub-message, duration 0 is set and an action is added. The sub-message is
				// then cleared on the reason object, so a later delivery shows only the title.
				if (event.reason.subMessage != null) {
					snackbarBuilder.setDuration(0)
					snackbarBuilder.setAction(event.reason.subMessage ?: "") {
						event.reason.action()
					}
					event.reason.subMessage = null
				}

				snackbarBuilder.build().show()
				EventBus.getDefault().removeStickyEvent(event)
			}
			ReloadRequest.ReloadAction.SHOW_FEEDBACK_FRAGMENT -> {
				// The feedback dialog shows at most once per device preference flag. Once the flag
				// is set, this event is no longer removed and stays sticky.
				val dialogAlreadyShown = PrefsHelper.devicePrefs.getBoolean("DIALOG_SHOWN", false)

				if (!dialogAlreadyShown) {
					PrefsHelper.devicePrefs.edit().putBoolean("DIALOG_SHOWN", true).apply()
					FeedbackDialog.showFeedback(supportFragmentManager)
					EventBus.getDefault().removeStickyEvent(event)
				}
			}
			// REFRESH_EPG_DAY and unknown actions neither act nor remove the sticky event.
			ReloadRequest.ReloadAction.REFRESH_EPG_DAY -> {
				String.format("REFRESH_EPG_DAY", javaClass.simpleName)
			}
			else -> {
				String.format("Activity %s null.", javaClass.simpleName)
			}
		}
	}

	// ─── Lifecycle callbacks ─────────────────────────────────────

	override fun onCreate(savedInstanceState: Bundle?) {
		// Runs before super.onCreate, so the launch redirect is decided before any view setup.
		redirectToLaunchIfNeeded()
		super.onCreate(savedInstanceState)
		savedBundle = savedInstanceState
		try {
			// A value of -1 leaves the orientation from the manifest. An IllegalStateException
			// from setting the orientation is ignored.
			preferredOrientation.takeIf { it != -1 }?.let { requestedOrientation = it }
		} catch (ignored: IllegalStateException) {}

		setupViews()
		// setupViews has already run, so the overlay exists when the deferred path shows the
		// loader.
		if (shouldCheckHalo()) {
			updateViewModelState(0)
			return
		}

		onCreated(savedInstanceState)
	}

	open fun onCreated(savedInstanceState: Bundle?) {
		Icepick.restoreInstanceState(this, savedInstanceState)

		String.format("[%s] onCreated", javaClass.simpleName)
	}

	override fun onStart() {
		super.onStart()
		String.format("[%s] onStart", javaClass.simpleName)
		// Deferred starts post stage 1 instead of calling onStartedInternal.
		if (!shouldCheckHalo()) {
			onStartedInternal()
			return
		}

		updateViewModelState(resultCode = 1);
	}

	open fun onStartedInternal() {
		String.format("[%s] onStarted", javaClass.simpleName)
	}

	override fun onResume() {
		redirectToLaunchIfNeeded()
		super.onResume()
		String.format("[%s] onResume", javaClass.simpleName)
		if (shouldCheckHalo()) {
			updateViewModelState(resultCode = 2)
			return
		}

		onResumedInternal()
	}

	fun updateViewModelState(resultCode: Int) {
		// Shows the loader only if it is hidden, so back-to-back calls from onCreate, onStart and
		// onResume show it once.
		if (!topLoadingManager.isLoaderVisible()) {
			topLoadingManager.showLoader()
		}
		// resultCode is the stage code that resultCodeLive later replays. refreshMode is the
		// requested level.
		initViewModel().startLoadingFlow(resultCode, refreshMode)
	}

	override fun onPause() {
		super.onPause()
		String.format("[%s] onPause", javaClass.simpleName)
		// While loading or deferred, onPausedInternal is skipped, so listeners stay attached until
		// a later pause or onDestroy.
		if (isLoading() || shouldCheckHalo()) {
			return
		}
		onPausedInternal()
	}

	open fun onPausedInternal() {
		String.format("[%s] onPaused", javaClass.simpleName)
		detachListeners()
	}

	/**
	 * Runs from both onPausedInternal and onDestroy, so it can run twice after one resume. It
	 * undoes what onResumedInternal attached.
	 */
	private fun detachListeners() {
		castListener?.let { CastManager.castContext?.removeCastStateListener(it) }
		CastManager.castContext
			?.sessionManager
			?.removeSessionManagerListener(eventSubscriber, CastSession::class.java)

		try {
			EventBus.getDefault().unregister(this)
		} catch (ignored: EventBusException) {}
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		String.format("[%s] onSaveInstanceState", javaClass.simpleName)
		// No Icepick state is saved while loading or deferred.
		if (isLoading() || shouldCheckHalo()) {
			return
		}
		onSaveViewState(outState)
	}

	open fun onSaveViewState(outState: Bundle) {
		String.format("[%s] onSaveView", javaClass.simpleName)
		Icepick.saveInstanceState(this, outState)
	}

	override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
		super.onRestoreInstanceState(savedInstanceState)
		if (isLoading() || shouldCheckHalo()) {
			return
		}
		onViewRestored(savedInstanceState)
	}

	open fun onViewRestored(savedInstanceState: Bundle?) {
		String.format("[%s] onRestoredView", javaClass.simpleName)
	}

	override fun onStop() {
		super.onStop()
		String.format("[%s] onStop", javaClass.simpleName)
		if (isLoading() || shouldCheckHalo()) {
			return
		}
		onStoppedInternal()
	}

	open fun onStoppedInternal() {
		String.format("[%s] onStopped", javaClass.simpleName)
	}

	override fun onDestroy() {
		super.onDestroy()
		String.format("[%s] onDestroy", javaClass.simpleName)
		// Detaches no matter the loading state, which covers pauses that skipped onPausedInternal.
		detachListeners()
	}

	// ─── Cast helpers ─────────────────────────────────────────────

	private fun setupCast() {
		// Does nothing until setMediaRouteButton supplies a button.
		mediaRouteButton?.let { button ->
			button.dialogFactory = CastDialogFactory()
			button.setOnClickListener(MediaRouteClickListener)
			try {
				// If setup throws, the button is hidden and castListener stays null.
				CastButtonFactory.setUpMediaRouteButton(MainApplication.app, button)
				castListener = CastStateListener { newState -> applyCastButtonState(newState) }
			} catch (e: Exception) {
				button.visibility = View.GONE
			}
		}
	}

	/**
	 * NO_DEVICES_AVAILABLE hides the button. Other states tint the chromecast icon, for example
	 * CONNECTING with the connecting color and unknown states with the disconnected color.
	 */
	fun applyCastButtonState(state: Int) {
		when (state) {
			CastState.NO_DEVICES_AVAILABLE -> mediaRouteButton?.visibility = View.GONE
			else -> {
				val color = when (state) {
					CastState.NOT_CONNECTED -> HaloChromecastModule.get()
						.chromecastIconDisconnectedColor
					CastState.CONNECTING -> HaloChromecastModule.get()
						.chromecastIconConnectingColor
					CastState.CONNECTED -> HaloChromecastModule.get()
						.chromecastIconConnectedColor
					else -> HaloChromecastModule.get()
						.chromecastIconDisconnectedColor
				}
				val iconChromecast = ContextCompat
					.getDrawable(this@CastBaseActivity, R.drawable.icon_chromecast)
				// The button is VISIBLE only when the icon drawable loads; a null drawable sets it
				// to GONE.
				mediaRouteButton?.let { button ->
					button.visibility =
						iconChromecast?.let { drawable ->
							DrawableCompat.wrap(drawable).apply {
								setTint(color)
								button.setRemoteIndicatorDrawable(this)
							}
						}
							?.let { View.VISIBLE } ?: View.GONE
				}
			}
		}
	}

	// ─── Helpers ─────────────────────────────────────────────────

	fun setMediaRouteButton(mediaRouteButton: MediaRouteButton) {
		// The button must be set through here, so that its dialog factory, click listener and
		// castListener exist before the next resume.
		this.mediaRouteButton = mediaRouteButton
		setupCast()
	}

	open fun onEpgCacheUpdated() {}

	open fun onNetworkRefresh() {}

	open fun onFilterApplied() {}

	open fun isChromecastEnabled(): Boolean {
		return HaloServiceMessageModule.get().isEnabled
	}

	/**
	 * The default level 2 is passed both to shouldCheckHalo and to every startLoadingFlow call.
	 */
	open val refreshMode: Int
		get() = 2

	open val contentView: View
		get() = findContentView()

	/**
	 * Tablets follow the user's rotation and phones stay in user portrait. onCreate applies the
	 * value unless it is -1.
	 */
	open val preferredOrientation: Int
		get() = if (DeviceInfo.isTablet()) {
			ActivityInfo.SCREEN_ORIENTATION_FULL_USER
		} else {
			ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
		}

	fun redirectToLaunchIfNeeded() {
		// When the handler flag is off but a check is still required, the app's launch intent is
		// started in a fresh task and this activity finishes.
		if (!FeatureFlag.HALO_HANDLER.isEnabled() && shouldCheckHalo()) {
			val packageManager = baseContext.packageManager
			val launchIntent = packageManager.getLaunchIntentForPackage(baseContext.packageName)
			launchIntent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
			startActivity(launchIntent)
			finish()
		}
	}

	open fun initBaseApplication() {
		// Shows the server error dialog only when the application is inactive and
		// isChromecastEnabled returns true.
		if (!MainApplication.active && isChromecastEnabled()) {
			(application as BaseApplication)
				.showServerErrorDialog(supportFragmentManager)
		}
	}

	/**
	 * Both this and isLoading query the activity-scoped view model on each call.
	 */
	override fun shouldCheckHalo(): Boolean = initViewModel().shouldCheckHalo(refreshMode)

	override fun getResultCodeLive(): LiveData<Int> = initViewModel().resultCodeLive

	override fun cancelLoading() {
		if (topLoadingManager.isLoaderVisible()) {
			topLoadingManager.hideLoader()
		}
		initViewModel().postCancelled()
	}

	override fun isLoading(): Boolean = initViewModel().isLoading()

	override fun startLoadingFlow(value: Int) {
		updateViewModelState(value)
	}

	/**
	 * A new factory is built on each call, but ViewModelProvider returns the instance already
	 * stored for this activity. All callers therefore share one HaloLoadingViewModel, and the
	 * factory is used only for its first creation.
	 */
	fun initViewModel(): HaloLoadingViewModel {
		val activity = this
		val authManager = SessionManager.getInstance()
		val haloManagerProvider = HaloManager.getOrCreate(MainApplication.app)
		val currentActivityProvider = SessionLoader()
		val factory = HaloViewModelFactory(authManager, haloManagerProvider, currentActivityProvider)
		return ViewModelProvider(activity, factory)
			.get(HaloLoadingViewModel::class.java)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		val fragmentsList = supportFragmentManager.fragments
		for (fragment in fragmentsList) {
			// Forwards the result to every fragment except one tagged
			// SupportLifecycleFragmentImpl.
			if (fragment.tag != "SupportLifecycleFragmentImpl") {
				fragment.onActivityResult(requestCode, resultCode, data)
			}
		}
	}

	override fun onConfigurationChanged(newConfig: Configuration) {
		super.onConfigurationChanged(newConfig)

		// Configuration hooks are skipped while loading or deferred.
		if (isLoading() || shouldCheckHalo()) {
			return
		}

		onLifecycleEvent(newConfig)
	}

	open fun onLifecycleEvent(configuration: Configuration) {
		String.format("[%s] onLifecycleEvent", javaClass.simpleName)
	}

	/**
	 * Stores the clicked button's screen location as the anchor on its CastDialogFactory. This
	 * relies on setupCast having installed that factory.
	 */
	object MediaRouteClickListener : View.OnClickListener {
		override fun onClick(view: View) {
			val factory = (view as MediaRouteButton).dialogFactory
			val point = view.location
			(factory as CastDialogFactory).anchor = point
		}
	}

	/**
	 * Back is ignored while the view model is loading or while the overlay loader is visible.
	 * Otherwise the default back runs, with a fade transition.
	 */
	override fun onBackPressed() {
		if (!isLoading()) {
			if (topLoadingManager.isLoaderVisible()) {
				return
			}
			super.onBackPressed()
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
		}
	}
}
