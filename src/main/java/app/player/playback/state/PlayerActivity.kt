/*
 * Abstract full-screen player activity that both launches playback and hosts it. The companion
 * entry points first check whether the cast controller already plays the same item. They then
 * record analytics and set or clear the shared ContentQueue. Finally they either hand the item to
 * a connected cast session or start the phone or tablet subclass, with the item serialized under
 * "recording", "content_metadata" or "trailer". handleIntent reads those keys back and asks the
 * GuideViewModel presenter to load or start playback, and LiveData observers in onExtraInit then
 * build the player, mini EPG, error overlay and loader from what the presenter publishes.
 * Lifecycle and cast callbacks stop and resume playback through the presenter.
 */
package app.player.playback.state

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.agama.FeatureFlag
import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.cast.CastController
import app.cast.ContentQueue
import app.cast.PlayerControls
import app.cast.data.CastManager
import app.catalog.content.ContentItem
import app.epg.adapter2.MiniEpgAdapter
import app.location.screen.LocationBaseActivity
import app.main.ReloadRequest
import app.presentation.base.ViewAction
import app.tvguide.viewmodel.GuideViewModel
import app.tvguide.viewmodel.GuideViewModelFactory
import app.ui.base.CastBaseActivity
import app.ui.listener.RefreshListenerAdapter
import app.ui.overlay.EmptyStateView
import app.ui.snackbar.SnackbarFactory
import app.util.ClickThrottle
import app.util.DeviceInfo
import app.util.EpgOffsetState
import app.util.ImageLoader
import app.util.LabelMapper
import app.util.isRecording
import app.util.lifecycle.nonNullObserve
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.players.ControllerVisibilityListener
import com.google.android.exoplayer2.ui.players.GesturesPlayerView
import com.google.android.exoplayer2.ui.players.PlaybackPositionListener
import com.google.android.exoplayer2.ui.players.SeekPreviewListener
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.telfort.mobile.android.R
import androidx.lifecycle.ViewModelProvider
import kotlin.math.max
import nl.briberel.app.ui.player.matcha.PhonesPlayerActivity
import nl.briberel.app.ui.player.matcha.TabletsPlayerActivity
import nl.briberel.app.views.player.PlayerControllersView
import nl.briberel.halo.dtos.modules.HaloDetailScreenModule
import nl.briberel.halo.dtos.modules.HaloGlobalConfigModule
import nl.briberel.halo.dtos.modules.HaloPlayerScreenModule
import nl.briberel.network.dtos.items.ContentModelExtended
import org.greenrobot.eventbus.EventBus

/**
 * Subclasses must supply onPlaybackStopped. The lateinit views are assigned in initViews, so
 * nothing may touch them before it has run.
 */
abstract class PlayerActivity : LocationBaseActivity<GuideViewModel>() {
    lateinit var playerView: GesturesPlayerView
    lateinit var controllers: PlayerControllersView
    lateinit var rootView: ConstraintLayout
    /**
     * Error and loading overlay over errorContainer; whether its empty page is visible decides
     * whether the loader toggles in the viewAction observer have any effect.
     */
    lateinit var loadingStateManager: EmptyStateView

    companion object PlayerLauncher {
        /**
         * Lets callers launch the player without naming a subclass; startPlayerActivity relies on
         * it for every local launch.
         */
        fun getPlayerActivityClass(): Class<out PlayerActivity> {
            return if (DeviceInfo.isTablet()) TabletsPlayerActivity::class.java else PhonesPlayerActivity::class.java
        }

        private fun startPlayerActivity(
            context: CastBaseActivity,
            bundle: Bundle,
        ) {
            // The player screen view is only reported for local launches, because cast launches
            // never reach this method.
            Screen.Player.send()
            val intent = Intent(context, getPlayerActivityClass())
            intent.putExtras(bundle)
            context.startActivity(intent)
            context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }

        /**
         * validateIsAlreadyPlaying does three jobs: it enables the already-playing check in
         * playOrWarn, it gates the PlayVideo event, and with an empty queue it decides whether the
         * old queue is cleared. With false and an empty queue the previous queue is left as it
         * was.
         */
        fun playWithQueue(
            context: CastBaseActivity,
            item: ContentItem,
            assetId: Long = -1,
            queue: List<ContentItem>,
            queueIndex: Int,
            validateIsAlreadyPlaying: Boolean = true,
        ) {
            playOrWarn(
                action = {
                    // Analytics for normal playback
                    if (validateIsAlreadyPlaying) {
                        AnalyticsEvent.PlayVideo.apply {
                            withParam(LabelMapper.getContentTypeLabel(item.contentType, item))
                            sendTo(Screen.Player)
                        }
                    }

                    // Content queue management
                    if (queue.isNotEmpty()) {
                        // The mini EPG later positions itself from ContentQueue.currentIndex(), so
                        // the index stored here sets where that list opens.
                        ContentQueue.setQueue(queue, queueIndex)
                    } else if (validateIsAlreadyPlaying) {
                        ContentQueue.clear()
                    }

                    // Start playback
                    val castSession = CastManager.castSession
                    if (castSession != null && castSession.isConnected()) {
                        // A connected cast session takes priority and no activity is started. The
                        // flag is false here and true in playContent, the trailer path.
                        CastController.startCasting(false, item)
                    } else {
                        val bundle = Bundle()

                        // Recordings travel without an assetId. handleIntent sends both recording
                        // and content_metadata items to presenter.loadContent, so only the trailer
                        // key passes an assetId on to playback.
                        if (item.isRecording()) {
                            bundle.putSerializable("recording", item)
                            startPlayerActivity(context, bundle)
                        } else {
                            bundle.putSerializable("content_metadata", item)
                            bundle.putLong("assetId", assetId)
                            startPlayerActivity(context, bundle)
                        }
                    }
                },
                item,
                validateIsAlreadyPlaying,
            )
        }

        /**
         * Passes an empty queue with index -1. With validateItem true the queue is therefore
         * cleared, and with false it is kept.
         */
        fun playSingleItem(
            context: CastBaseActivity,
            item: ContentItem,
            assetId: Long = -1,
            validateItem: Boolean = true,
        ) {
            playWithQueue(context, item, assetId, listOf(), -1, validateItem)
        }

        /**
         * Trailer entry point: it always validates against the currently playing item and always
         * clears the queue. The item is passed to playOrWarn as a ContentItem, so
         * ContentModelExtended must be one.
         */
        fun playContent(
            context: CastBaseActivity,
            item: ContentModelExtended,
            assetId: Long,
        ) {
            playOrWarn(
                action = {
                    AnalyticsEvent.WatchTrailer.sendTo(Screen.DetailPage)
                    ContentQueue.clear()

                    val castSession = CastManager.castSession
                    if (castSession != null && castSession.isConnected()) {
                        CastController.startCasting(true, item)
                    } else {
                        val bundle = Bundle()
                        bundle.putSerializable("trailer", item)
                        bundle.putLong("assetId", assetId)
                        startPlayerActivity(context, bundle)
                    }
                },
                item,
                true,
            )
        }

        /**
         * When validation is on and the cast controller's current item has the same contentId, the
         * action is skipped. A sticky MESSAGE ReloadRequest carrying the "playing in" label is
         * posted instead, and being sticky it also reaches subscribers that register later.
         * Otherwise the action runs at once.
         */
        private fun playOrWarn(
            action: () -> Unit,
            item: ContentItem,
            validateItem: Boolean,
        ) {
            val controller = CastController
            if (validateItem && controller.currentItem.contentId == item.contentId) {
                val reason = ReloadRequest.ReloadReason.MESSAGE
                // The label is assigned onto the MESSAGE reason object itself before the request
                // wrapping it is posted.
                reason.message = HaloDetailScreenModule.get().playingInLabel
                EventBus.getDefault().postSticky(ReloadRequest(ReloadRequest.ReloadAction.MESSAGE, reason))
            } else {
                action()
            }
        }
    }

    private val analyticsListener: PlayerControls by lazy { PlayerControls() }
    /**
     * Throttles repeated taps and events; each call site passes its own key string such as "close"
     * or "programEnded".
     */
    private val taskRunner = ClickThrottle()

    /**
     * Lazy, so it is built on first use in bindPlayerView, after the views exist. Alpha changes
     * are mirrored onto the controllers, and the controllers are hidden while the mini EPG is
     * attached.
     */
    private val controllerVisibilityListener: ControllerVisibilityListener by lazy {
        object : ControllerVisibilityListener {
            override fun onVisibilityChanged(visibility: Boolean) {
                controllers.setVisibility(View.VISIBLE)
            }

            override fun onAlphaChanged(alpha: Float) {
                controllers.setAlpha(alpha)
            }

            override fun onMiniEpgAttached(controllerIsAttached: Boolean) {
                controllers.setVisibility(
                    if (controllerIsAttached) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    },
                )
            }
        }
    }

    private val seekPreviewListener: SeekPreviewListener by lazy {
        object : SeekPreviewListener {
            /**
             * Holds the blocked-seek snackbar so only one is on screen at a time. onDismissed
             * resets it, letting the next blocked seek show a new one.
             */
            private var snackbar: Snackbar? = null

            override fun onSeekPreview(positionInMs: Long): Boolean {
                // Whether a preview is allowed is decided entirely by the presenter.
                return presenter.onSeekPreview(positionInMs)
            }

            override fun onSeekBlocked() {
                if (snackbar == null) {
                    val builder =
                        SnackbarFactory.SnackbarBuilder(contentView).apply {
                            setTitle(HaloPlayerScreenModule.get().forwardBlockedMessage)
                        }
                    snackbar = builder.build()
                    snackbar?.addCallback(
                        object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
                            override fun onDismissed(
                                transientBottomBar: Snackbar?,
                                event: Int,
                            ) {
                                super.onDismissed(transientBottomBar, event)
                                snackbar = null
                            }
                        },
                    )
                    snackbar?.show()
                }
            }
        }
    }
    private val playbackListener: PlaybackPositionListener by lazy {
        object : PlaybackPositionListener {
            override fun getLastPosition(): Long {
                // Resume position comes from the cast controller's last known cast position.
                return CastController.getLastCastPosition()
            }

            override fun onStartOver() {
                AnalyticsEvent.PlayerStartover.apply {
                    withParam("Button")
                    sendTo(Screen.Player)
                }
            }
        }
    }

    override fun onExtraInit() {
        super.onExtraInit()

        // Each new video model builds a fresh player through CastController.createPlayer. Its
        // lambdas route program end, errors, the two controller-use toggles and close back into
        // this activity. Autoplay is turned off whenever verifyMobileStreamingSettings() returns
        // true.
        presenter.videoModel().nonNullObserve(this) {
            val castController = CastController

            val player = castController.createPlayer(
                it,
                presenter.playbackPosition,
                {
                    handleProgramEnded()
                },
                { message ->
                    presenter.onError(message)
                },
                {
                    setControllerUseEnabled(true)
                },
                {
                    setControllerUseEnabled(false)
                },
                {
                    presenter.close()
                },
                presenter.isTrailer,
                autoPlay = !verifyMobileStreamingSettings(),
            )

            playerView.setPlayer(player)
            // Caption style: subtle grey text on a transparent background, with the two
            // semi-transparent black colours for window and edge and the app font.
            playerView.subtitleView?.setStyle(
                com.google.android.exoplayer2.ui.CaptionStyleCompat(
                    androidx.core.content.ContextCompat.getColor(this, R.color.subtle_grey),
                    Color.TRANSPARENT,
                    androidx.core.content.ContextCompat.getColor(this, R.color.cinematic_black_alpha65),
                    1,
                    androidx.core.content.ContextCompat.getColor(this, R.color.cinematic_black_alpha50),
                    androidx.core.content.res.ResourcesCompat.getFont(this, R.font.kpn_metric_regular),
                ),
            )

            // Listeners are bound again after every setPlayer, so each new player gets the same
            // lazy listener instances.
            bindPlayerView()

            controllers.setPipButtonVisible(presenter.canShowPip())

            controllers.setPlayerInformationButtonVisible(FeatureFlag.PLAYER_DEBUG_MODE.isEnabled())
            controllers.setDebugContentButtonVisible(FeatureFlag.PLAYER_DEBUG_MODE.isEnabled())
            // currentStream() is read three times; the thumbnail URL is built from its second
            // element.
            playerView.setContentInfo(
                ImageLoader.buildThumbnailUrl(castController.currentStream().second),
                castController.currentStream().second,
                castController.currentStream().first,
                castController.contentTitle,
                castController.contentDescription,
            )
        }
        // Rebuilds the mini EPG and its gesture handlers whenever the program list changes.
        this.presenter.miniEpgItems().nonNullObserve(this) { programEntries ->
            controllers.updateMiniEpgButton(true, presenter.isLiveItem())

            val adapter =
                MiniEpgAdapter(
                    presenter.isLiveItem(),
                    programEntries,
                ) { item ->
                    taskRunner.throttleClick("onMiniItemClick") {
                        AnalyticsEvent.MiniEpgItemClicked.sendTo(Screen.Player)
                        playerView.hideMiniEpg {
                            presenter.playItem(item)
                        }
                    }
                }
            // Live lists scroll endlessly, so start in the middle of the virtual range
            val index =
                (if (presenter.isLiveItem() && programEntries.isNotEmpty()) ((Int.MAX_VALUE / programEntries.size) / 2) * programEntries.size else 0) +
                    ContentQueue.currentIndex() - 1
            // Tablets open the list one entry earlier. Worked example: live with 10 entries and
            // currentIndex 3 gives ((2147483647/10)/2)*10 = 1073741820, plus 3 minus 1 =
            // 1073741822, which is entry 2 of the list. Non-live gives 2, and a tablet shifts
            // either result down by one.
            val offset = if (DeviceInfo.isTablet()) 1 else 0
            // Records whether the tablet shift was applied, which is true only on tablets.
            EpgOffsetState.setApplied(offset != 0)
            // max keeps the start at 0 when the sum goes negative, for example a non-live list
            // with currentIndex 0 gives -1, which becomes 0.
            playerView.setMiniEpg(
                adapter,
                max(0, index - offset),
                presenter.isLiveItem(),
            )

            // Direction 1 is reported as Forward and any other value as Backwards. The swipe does
            // nothing unless presenter.canSwipe() allows it.
            playerView.setHorizontalSwipe { direction: Int ->
                taskRunner.throttleClick("onSwipeGesture") {
                    if (presenter.canSwipe()) {
                        AnalyticsEvent.PlayerSwipe.apply {
                            withParam(if (direction == 1) "Forward" else "Backwards")
                            sendTo(Screen.Player)
                        }
                        presenter.swipeChannel(direction)
                        playerView.hideMiniEpg()
                    }
                }
            }

            // Swipe-up only reports analytics here; the view opens the mini EPG itself.
            playerView.setSwipeUp {
                AnalyticsEvent.MiniEpgOpened.apply {
                    withParam("Swipe")
                    sendTo(Screen.Player)
                }
            }
            // Every resize mode other than zoom is reported as Fit.
            playerView.setOnResizePlayer { resize: Int ->
                AnalyticsEvent.PlayerResize.apply {
                    withParam(
                        if (resize ==
                            AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                        ) {
                            "Zoom"
                        } else {
                            "Fit"
                        },
                    )
                    sendTo(Screen.Player)
                }
            }
        }

        // Handles error dialogs & player control visibility
        presenter.errorState().nonNullObserve(this) {
            // In PiP, an unacknowledged error only brings the controls back. Otherwise an
            // acknowledged error hides the page and makes the controllers transparent. An
            // unacknowledged error stops the loader and fully shows the controllers, and the error
            // page then hides the reload button when showCloseButton is set and the image when
            // cancelable is set.
            if (presenter.isPipMode() && !it.acknowledged) {
                onPictureInPictureError()
            } else {
                if (it.acknowledged) {
                    controllers.setAlpha(0.0f)
                    loadingStateManager.hideEmptyPage()
                } else {
                    loadingStateManager.animateLoader(false)
                    controllers.setAlpha(1.0f)
                    if (controllers.getVisibility() != View.VISIBLE) {
                        controllers.setVisibility(View.VISIBLE)
                    }
                    loadingStateManager.apply {
                        showEmptyPage()
                        setTitleText(it.title)
                        setDetailText(it.description)
                        setReloadButtonHidden(it.showCloseButton)
                        setErrorImageHidden(it.cancelable)
                    }
                }
            }
        }
        presenter.viewAction().nonNullObserve(this) { action ->
            when (action) {
                ViewAction.LOADING_ON -> {
                    // Loader toggles are ignored while the error page is visible, so they cannot
                    // put the loader over a shown error.
                    if (!loadingStateManager.isEmptyPageVisible()) {
                        loadingStateManager.showLoader()
                    }
                }
                ViewAction.LOADING_OFF -> {
                    if (!loadingStateManager.isEmptyPageVisible()) {
                        loadingStateManager.hideLoader()
                    }
                }
                ViewAction.CLOSE -> {
                    // finishPlayback runs before finish, so the bookmark reload and resumeIfNeeded
                    // happen while the activity is still alive.
                    finishPlayback()
                    finish()
                }
                ViewAction.PARENTAL_CONTROL -> {
                    // Parental control reuses the PiP error path, with animation.
                    onPictureInPictureError(true)
                }
                else -> Unit
            }
        }
    }

    override val layoutResId: Int
        get() = R.layout.exoplayer

    override fun initViews() {
        // Fullscreen is applied before any view lookup. The overlay gets RetryRefresh as its
        // refresh listener.
        enableFullscreen()
        rootView = findViewById(R.id.rootview)
        playerView = findViewById(R.id.player)
        controllers = findViewById(R.id.controllers)
        playerView.setLoadingSpinnerColor(HaloGlobalConfigModule.get().loadingSpinnerColor)
        loadingStateManager =
            EmptyStateView(
                this,
                findViewById<ViewGroup>(R.id.errorContainer),
                false,
                RetryRefresh(),
            )
        with(loadingStateManager) {
            setLoadingBackground(R.color.full_black)
            // The reload button starts visible; an error with showCloseButton hides it later.
            setReloadButtonHidden(false)

            setHeaderVisibility(View.GONE)
        }
    }

    override val presenterClass: Class<out GuideViewModel>
        get() = GuideViewModel::class.java

    override fun createViewModelProvider(): ViewModelProvider {
        return ViewModelProvider(
            this,
            GuideViewModelFactory { verifyMobileStreamingSettings() },
        )
    }

    override fun setupListeners() {
        setMediaRouteButton(controllers.castingButton)

        window.decorView.setOnSystemUiVisibilityChangeListener {
            // Whenever the fullscreen flag is cleared, for example when system bars appear,
            // fullscreen is applied again 500 ms later.
            if ((it and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                Handler().postDelayed({
                    enableFullscreen()
                }, 500)
            }
        }

        playerView.enableGestures()
        controllers.setOnCloseClickListener {
            closePlayer()
        }
        controllers.setOnPlayerInformationClickListener {
            playerView.togglePlayerInformation()
        }
        controllers.setOnDebugContentClickListener {
            presenter.showDebugContent()
        }
        controllers.setOnPipClickListener {
            // PiP only proceeds when allowed. It marks the player visible in the presenter and
            // then hands over to the subclass through onPlaybackStopped.
            if (presenter.canShowPip()) {
                AnalyticsEvent.PiPEnabled.sendTo(Screen.Player)
                presenter.setPlayerVisible(true)
                onPlaybackStopped()
            }
        }
        controllers.setOnMiniEpgClickListener {
            taskRunner.throttleClick("contentCarousel") {
                AnalyticsEvent.MiniEpgOpened.apply {
                    withParam("Button")
                    sendTo(Screen.Player)
                }
                playerView.showMiniEpg()
            }
        }

        // Only start from the intent when nothing is playing yet
        if (!presenter.playbackStarted && presenter.videoModel().getValue() == null) {
            // Skipped when playback already started or a video model exists, for example when the
            // view model kept its state across a configuration change, so the intent does not
            // restart playback.
            handleIntent(intent)
        }
    }

    abstract fun onPlaybackStopped()

    /** Playback on a mobile connection that the location check refused ends here. */
    override fun onLocationError() = closePlayer()

    /**
     * Key priority is trailer, then content_metadata, then recording. Only trailers go to
     * startPlayback, with assetId defaulting to 0 when absent, while the rest go to loadContent.
     */
    open fun handleIntent(intent: Intent?) {
        intent?.let { intent1 ->
            if (intent1.extras != null) {
                val item =
                    if (intent1.hasExtra("trailer")) {
                        intent1.getSerializableExtra("trailer") as ContentItem
                    } else if (intent1.hasExtra("content_metadata")) {
                        intent1.getSerializableExtra("content_metadata") as ContentItem
                    } else if (intent1.hasExtra("recording")) {
                        intent1.getSerializableExtra("recording") as ContentItem
                    } else {
                        null
                    }
                item?.let { i ->
                    if (intent1.hasExtra("trailer")) {
                        val assetId = intent1.getLongExtra("assetId", 0L)
                        presenter.startPlayback(i, assetId, isTrailer = true)
                    } else {
                        presenter.loadContent(i)
                    }
                }
            }
        }
    }

    /**
     * Throttled. If the presenter has a next item it advances by one and hides the mini EPG;
     * otherwise the player closes.
     */
    private fun handleProgramEnded() {
        taskRunner.throttleClick("programEnded") {
            if (presenter.hasNextItem()) {
                AnalyticsEvent.PlayerNextEpisode.apply {
                    withParam("Progress Bar")
                    sendTo(Screen.Player)
                }
                presenter.navigateNext(1)
                playerView.hideMiniEpg()
            } else {
                closePlayer()
            }
        }
    }

    /**
     * Back, the close button, location errors and the end of the last item go through here. The
     * player's own close callback and a resumed cast session call presenter.close() directly
     * without throttling.
     */
    fun closePlayer() {
        taskRunner.throttleClick("close") {
            presenter.close()
        }
    }

    /** Shows the player's controls, to stay up while showTimeout is false. */
    open fun showController(showTimeout: Boolean = true) {
        // A timeout of 0 keeps the controller up; otherwise it hides after 5000 ms.
        playerView.controllerShowTimeoutMs = if (showTimeout) 5000 else 0
        playerView.showController()
    }

    open fun onPictureInPictureError(withAnimation: Boolean = false) {
        playerView.setControlsVisible(true, withAnimation)
    }

    private fun setControllerUseEnabled(enable: Boolean) {
        // Passing true turns the view's own controller off and stops playback; false turns it on
        // and resumes.
        playerView.setUseController(!enable)
        if (enable) {
            presenter.stopPlayback()
        } else {
            presenter.resumePlayback()
        }
    }

    /**
     * Called on every new video model, reattaching the same lazy listeners and the presenter's
     * current settings.
     */
    private fun bindPlayerView() {
        // Hook the listeners into the player view
        playerView.setAnaliticsListener(analyticsListener)
        playerView.setControllerVisibilityListener(controllerVisibilityListener)
        playerView.setOnSeekPreviewListener(seekPreviewListener)
        playerView.setPlaybackSettings(presenter.playerSettings(), playbackListener)
    }

    // Callbacks Lifecycle Handling

    override fun onCastSessionStarting() {
        // Local playback is stopped while the cast session is starting, and the player is resumed
        // once it has started.
        presenter.stopPlayback()
    }

    override fun onActivityCreated(args: Bundle?) {
        super.onActivityCreated(args)
        // The presenter's player-visible flag starts false for every created activity; the PiP
        // button sets it true.
        presenter.setPlayerVisible(false)
    }

    override fun onCastSessionStarted() {
        // Local playback stopped in onCastSessionStarting resumes here.
        presenter.resumePlayer()
    }

    override fun onCastSessionResumed() {
        // Resuming an existing cast session closes the local player instead of resuming it.
        presenter.close()
    }

    override fun onActivityPaused() {
        super.onActivityPaused()
        // Up to API M playback stops on pause. Newer versions stop in onActivityStopped instead,
        // so a paused but still visible activity keeps playing.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            presenter.stopPlayback()
        }
    }

    override fun onActivityResumed() {
        super.onActivityResumed()
        // Resumes on every resume, whatever the API level, and restores fullscreen.
        presenter.resumePlayback()
        enableFullscreen()
    }

    override fun onBackPressed() {
        closePlayer()
    }

    override fun onActivityStarted() {
        super.onActivityStarted()
        // Above API M, playback resumes on start, pairing with the stop in onActivityStopped.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            presenter.resumePlayback()
        }
    }

    override fun onActivityStopped() {
        super.onActivityStopped()
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            presenter.stopPlayback()
        }
    }

    open fun finishPlayback() {
        // Trailers skip the sticky bookmark refresh; other content asks subscribers to reload,
        // including ones that register later. resumeIfNeeded runs either way.
        if (!presenter.isTrailer) {
            EventBus.getDefault().postSticky(ReloadRequest(ReloadRequest.ReloadAction.REFRESH, ReloadRequest.ReloadReason.BOOKMARK_UPDATED))
        }
        presenter.resumeIfNeeded()
    }

    /**
     * Reload button handler: the presenter posts its default message and then retries.
     */
    inner class RetryRefresh : RefreshListenerAdapter() {
        override fun onRefresh() {
            presenter.postDefaultMessage()
            presenter.retry()
        }
    }

    override fun shouldRefreshOnResume(): Boolean {
        return false
    }

    /**
     * Leaves the orientation for the player screen to the system.
     */
    override val preferredOrientation: Int
        get() = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
}
