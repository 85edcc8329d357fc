/*
 * Runs a landscape kids detail screen that pairs an item list with an embedded player and a kids
 * toolbar. initViews looks up the views, setupListeners wires the toolbar, the list and the
 * content passed in the intent, and onExtraInit observes the presenter's LiveData to fill the
 * list, show errors and loaders and hand a new player to the view. Each emitted video path builds
 * a player through CastController, and setupPlayer then attaches the fullscreen, visibility, ready
 * and next/previous listeners. The presenter's isFullscreen flag is the shared state read by the
 * toolbar, the player listeners and the end-of-program handling.
 */
package nl.briberel.app.ui.kidsdetail

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.transition.ChangeBounds
import android.transition.TransitionManager
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.google.android.exoplayer2.ui.players.ControllerVisibilityListener
import com.google.android.exoplayer2.ui.players.FullscreenListener
import com.google.android.exoplayer2.ui.players.KidsPlayerView
import com.google.android.exoplayer2.ui.players.SwitchListener
import com.telfort.mobile.android.R
import nl.briberel.app.base.BaseApplication
import app.presentation.base.ViewAction
import app.ui.base.PresenterBaseActivity
import app.cast.CastController
import app.cast.PlayerControls
import app.ui.overlay.EmptyStateView
import app.kids.detail.ItemSpacingDecoration
import app.kids.detail.KidsDetailAdapter
import kids.player.viewmodel.ErrorViewState
import kids.player.viewmodel.KidsPlayerViewModel
import nl.briberel.app.views.kids.KidsToolbar
import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.util.lifecycle.bind
import app.util.lifecycle.nonNullObserve
import app.catalog.content.ContentItem

class KidsDetailsActivity : PresenterBaseActivity<KidsPlayerViewModel>() {
    private lateinit var titleView: TextView
    private lateinit var kidsToolbar: KidsToolbar
    private lateinit var recyclerView: RecyclerView
    private lateinit var background: View
    private lateinit var player: KidsPlayerView
    private lateinit var rootView: ConstraintLayout
    private lateinit var loadingStateManager: EmptyStateView

    override fun onExtraInit() {
        (application as BaseApplication).kidsTimerFinished.nonNullObserve(this) {
            if (it) kidsToolbar.showLockScreen()
        }

        titleView.bind(this, presenter.seriesTitle)

        // A fresh list means content arrived, so any refresh or error state left in the toolbar is
        // cleared before the adapter is given the items.
        presenter.items.nonNullObserve(this) { content ->
            kidsToolbar.hideErrorState()
            (recyclerView.adapter as KidsDetailAdapter).setItems(content.toList())
        }

        presenter.title.nonNullObserve(this) { title ->
            kidsToolbar.setTitle(title)
        }

        // Every message is handled as an ErrorViewState: the loading view is shown, the countdown
        // stops, and the toolbar's refresh action clears the error and asks the presenter to load
        // again.
        presenter.messagesLive.nonNullObserve(this) { viewState ->
            loadingStateManager.showLoadingView()
            presenter.stopCountdown()
            viewState as ErrorViewState
            kidsToolbar.showRefreshState(
                title = viewState.title,
                description = viewState.description,
                reloadBackground = viewState.backgroundColor,
                reloadTint = viewState.iconColor,
                onRefresh = {
                    kidsToolbar.hideErrorState()
                    presenter.loadContent()
                }
            )
        }

        // Only the two loading actions change the loader; all other actions are ignored here.
        presenter.actionEventsLive.nonNullObserve(this) { action ->
            when (action) {
                ViewAction.LOADING_OFF -> loadingStateManager.hideLoader()
                ViewAction.LOADING_ON -> loadingStateManager.showLoader()
                else -> { /* no-op */ }
            }
        }

        // The adapter is set only when a content extra was present, so the safe call skips
        // highlighting when no adapter exists.
        presenter.selectedIndex.nonNullObserve(this) {
            recyclerView.adapter?.apply { (this as KidsDetailAdapter).setSelectedPosition(it) }
        }

        // A new player is built for each path, starting at the presenter's stored playback
        // position, with end of program routed to handleProgramEnded and errors to the presenter;
        // listeners are attached afterwards because they belong to the new player.
        presenter.video.nonNullObserve(this) { pathResponse ->
            player.setPlayer(
                CastController.instance.createPlayer(
                    path = pathResponse,
                    seekTime = presenter.playbackPosition,
                    onProgramEnded = ::handleProgramEnded,
                    onError = presenter::onError,
                    isKids = true)
            )
            setupPlayer()
        }

        presenter.loading.nonNullObserve(this) { loading ->
            if (loading) {
                // Outside fullscreen, the player hides its controls and goes fullscreen on each
                // loading signal.
                // resetLoading consumes the flag so the same signal is not handled twice.
                if (!presenter.isFullscreen) {
                    player.hideController()
                    player.toggleFullscreen()
                }
                presenter.resetLoading()
            }
        }
    }

    override fun initViews() {
        titleView = findViewById(R.id.vod_title)
        recyclerView = findViewById(R.id.recyclerView_vod)
        // The animation view is looked up but not kept in a field.
        val animationView = findViewById<LottieAnimationView>(R.id.animation)
        background = findViewById(R.id.colorBackground)
        kidsToolbar = findViewById(R.id.kidsToolbar)
        player = findViewById(R.id.player)
        rootView = findViewById(R.id.rootView)
        loadingStateManager = EmptyStateView(this, rootView, false, null)
        loadingStateManager.setReloadButtonHidden(false)
        loadingStateManager.setHeaderVisibility(View.GONE)
        loadingStateManager.setLoadingAlpha(0.5f)
    }

    override val layoutResId: Int = R.layout.kids_detail

    override val presenterClass = KidsPlayerViewModel::class.java

    /**
     * Back presses are swallowed; leaving the screen goes through the toolbar's home action.
     */
    override fun onBackPressed() {/* nothing to do here */}

    override fun setupListeners() {
        // Home first leaves fullscreen if active; only from the regular layout does it stop the
        // countdown, close, finish playback and end the activity.
        kidsToolbar.onHomeClick = {
            if (presenter.isFullscreen) player.toggleFullscreen()
            else {
                presenter.stopCountdown()
                presenter.closeEvent()
                presenter.finishPlayback()
                finish()
            }
        }

        // Opening the menu and reaching the timeout both pause playback, while closing the menu
        // and cancelling the timeout both restore fullscreen mode and resume.
        kidsToolbar.onMenuOpened = { onTimeoutAction() }
        kidsToolbar.onMenuClosed = { onMenuClosedAction() }
        kidsToolbar.onTimeoutCancelled = { onMenuClosedAction() }
        kidsToolbar.onTimeoutReached = { onTimeoutAction() }

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.setHasFixedSize(true)
        // The toolbar is scrolled by the same vertical delta as the list so the two move together.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                kidsToolbar.scrollBy(dy)
                super.onScrolled(recyclerView, dx, dy)
            }
        })

        // The "content" key must match createIntent; without the extra no content is set and no
        // adapter or spacing decoration is added.
        intent.getSerializableExtra("content")?.also { content ->
            content as ContentItem
            presenter.setContent(content)

            recyclerView.adapter = KidsDetailAdapter(content.contentType, ::handleItemClick)
            recyclerView.addItemDecoration(ItemSpacingDecoration(16))
        }
    }

    private fun setupPlayer() {
        player.setAnaliticsListener(PlayerControls())
        // These callbacks only touch the toolbar while in fullscreen, letting the toolbar follow
        // the controller's visibility and fade alpha.
        player.setControllerVisibilityListener(object : ControllerVisibilityListener {
            override fun onVisibilityChanged(visible: Boolean) {
                if (presenter.isFullscreen) kidsToolbar.visibility = View.VISIBLE
            }

            override fun onAlphaChanged(alpha: Float) {
                if (presenter.isFullscreen) kidsToolbar.alpha = alpha
            }

            override fun onMiniEpgAttached(isHidden: Boolean) {
                // The toolbar is hidden only when the mini EPG reports hidden during fullscreen.
                if (presenter.isFullscreen && isHidden)
                    kidsToolbar.visibility = View.GONE
            }
        })

        // Toggles between the regular and the fullscreen layout
        player.setFullscreenListener(object : FullscreenListener {
            override fun onFullscreenToggle() {
                // Every ternary below reads isFullscreen before it is flipped at the end, so each
                // value is keyed on the state being left; moving the flip earlier would invert all
                // of them. Throttling keeps rapid taps from toggling twice.
                clickThrottle.throttleClick("fullscreen") {
                    val layout = ConstraintSet()
                    layout.clone(
                        this@KidsDetailsActivity,
                        if (presenter.isFullscreen) R.layout.kids_detail else R.layout.kids_detail_fullscreen
                    )
                    background.visibility = if (presenter.isFullscreen) View.GONE else View.VISIBLE
                    kidsToolbar.visibility = if (presenter.isFullscreen) View.VISIBLE else View.GONE
                    kidsToolbar.alpha = if (!presenter.isFullscreen) 1f else 0f
                    kidsToolbar.updateHeader(presenter.isFullscreen, true)
                    kidsToolbar.updateBorderAlpha(!presenter.isFullscreen)
                    val transition = ChangeBounds()
                    transition.duration = 150
                    // Starting the delayed transition before applyTo lets ChangeBounds animate the
                    // constraint change over 150 ms.
                    TransitionManager.beginDelayedTransition(rootView, transition)
                    layout.applyTo(rootView)
                    enableFullscreen()
                    presenter.stopCountdown()
                    // The toggle flips between the regular and the fullscreen layout.
                    presenter.isFullscreen = !presenter.isFullscreen
                }
            }

            // The initial flag is also passed so the player starts in the matching mode.
            override fun isFullscreen(): Boolean = presenter.isFullscreen
        }, presenter.isFullscreen)

        // The countdown starts only when the loader was still visible, so a ready signal after the
        // loader is already gone does not start it again.
        player.setOnPlayerReady {
            if (loadingStateManager.isLoaderVisible()) {
                loadingStateManager.hideLoader()
                presenter.startCountdown()
            }
        }

        player.setSwitchListener(object : SwitchListener {
            override fun hasNext(): Boolean = presenter.hasNextItem()

            // Previous availability comes from hasMoreEpisodes, while next uses hasNextItem.
            override fun hasPrevious(): Boolean = presenter.hasMoreEpisodes

            override fun next() {
                // The "Button" parameter marks a manual skip, as opposed to "Progress Bar" when a
                // program ends on its own.
                if (presenter.isVod) AnalyticsEvent.KidsPlayerNextMovie.apply { withParam("Button") }.sendTo(Screen.KidsPlayer)
                else AnalyticsEvent.KidsPlayerNextEpisode.apply { withParam("Button") }.sendTo(Screen.KidsPlayer)
                skipByOffset(1)
            }

            override fun previous() {
                AnalyticsEvent.KidsPlayerPreviousEpisode.sendTo(Screen.KidsPlayer)
                skipByOffset(-1)
            }
        })
    }

    private fun skipByOffset(offset: Int) {
        recyclerView.adapter?.apply {
            // For VOD the target is always index 1 whatever the offset; otherwise it is the
            // selected index plus the offset, with a missing selection treated as 1. Example:
            // selected 3 and offset -1 give index 2; no selection and offset 1 give index 2.
            val index = if (presenter.isVod) 1 else (presenter.selectedIndex.value ?: 1) + 1 * offset
            handleItemClick((this as KidsDetailAdapter).getItem(index), index)
        }
    }

    private fun handleItemClick(
        item: ContentItem,
        itemPosition: Int
    ) {
        clickThrottle.throttleClick("item") {
            // VOD items are always played with position 0; series items pass their list position
            // so the presenter can track the selection.
            presenter.playItem(item, if (presenter.isVod) 0 else itemPosition)
            player.showController()
        }
    }

    /**
     * Throttled under its own key so a repeated end signal does not skip twice.
     */
    private fun handleProgramEnded() {
        clickThrottle.throttleClick("programEnded") {
            if (presenter.hasNextItem()) {
                if (presenter.isVod) AnalyticsEvent.KidsPlayerNextMovie.apply { withParam("Progress Bar") }.sendTo(Screen.KidsPlayer)
                else AnalyticsEvent.KidsPlayerNextEpisode.apply { withParam("Progress Bar") }.sendTo(Screen.KidsPlayer)
                skipByOffset(1)
            } else {
                // When nothing follows in fullscreen, the player leaves fullscreen. Outside fullscreen,
                // nothing happens when the program ends.
                if (presenter.isFullscreen) player.toggleFullscreen()
            }
        }
    }

    /**
     * The screen is not refreshed on resume; playback is restored through onResumedInternal
     * instead.
     */
    override fun shouldRefreshOnResume(): Boolean = false

    override val preferredOrientation: Int = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

    private fun onMenuClosedAction() {
        enableFullscreen()
        presenter.resumePlayback()
    }

    private fun onTimeoutAction() {
        presenter.pausePlayback()
    }

    override fun onPausedInternal() {
        super.onPausedInternal()
        // Playback pauses whenever the activity pauses, matching the resume logic below.
        presenter.pausePlayback()
    }

    override fun onResumedInternal() {
        super.onResumedInternal()
        BaseApplication.getInstance().setupConnectionListener()
        enableFullscreen()
        // Playback resumes only if the toolbar is not showing its menu or lock, so a locked or
        // open menu stays paused after returning.
        if (!kidsToolbar.isShowing()) presenter.resumePlayback()
    }

    companion object {

        /**
         * Puts the item under the same "content" key that setupListeners reads, so the item must
         * be serializable.
         */
        fun createIntent(context: Context, content: ContentItem): Intent {
            val intent = Intent(context, KidsDetailsActivity::class.java)
            intent.putExtra("content", content)
            return intent
        }
    }
}
