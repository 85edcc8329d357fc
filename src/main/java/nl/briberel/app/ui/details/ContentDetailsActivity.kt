/*
 * Shows a details screen for one piece of content and lets the user play it, watch a trailer, set
 * reminders and manage recordings. The launch helpers put the content id, type and flags into the
 * intent. initViews looks up the views, and setupListeners then uses those views to build the
 * DetailsAdapter and hands the intent values to the presenter once. onExtraInit observes the
 * presenter's LiveData and pushes tabs, episodes, error messages, play requests and delete
 * confirmations back into the views. Sticky ReloadRequest events from EventBus trigger reloads,
 * progress updates or removal of unavailable items, and the episode refresh timer runs only while
 * the screen is resumed.
 */
package nl.briberel.app.ui.details

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.mediarouter.app.MediaRouteButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telfort.mobile.android.R
import app.ui.empty.RefreshListener
import app.ui.popup.ErrorPopupFragment
import app.ui.decoration.GridSpacingDecoration
import app.presentation.base.ViewAction
import app.ui.base.CastBaseActivity
import app.ui.player.MiniPlayerHostFragment
import app.details.adapter.DetailsAdapter
import app.ui.details.DetailViewModel
import app.login.pc.PcLoginFlow
import app.player.playback.state.PlayerActivity
import app.ui.overlay.EmptyStateView
import app.catalog.content.ContentType
import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.main.ReloadRequest
import app.util.DeviceInfo
import app.util.isParentalBlocked
import app.util.lifecycle.nonNullObserve
import nl.briberel.halo.dtos.modules.HaloGenericDialogModule
import nl.briberel.halo.dtos.modules.HaloRecordingsModule
import app.ui.animation.snap.RecyclerSnapUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Detail view with playback mode possibility.
 */
class ContentDetailsActivity : MiniPlayerHostFragment<DetailViewModel>() {

    private lateinit var closeButton: AppCompatImageView
    private lateinit var castingButton: MediaRouteButton
    private lateinit var recyclerView: RecyclerView
    private lateinit var contentLayout: ConstraintLayout
    private lateinit var actionsRight: LinearLayoutCompat
    private lateinit var actionsLeft: LinearLayoutCompat

    /**
     * Shows the loader and the error or empty page inside errorContainer; it is created in
     * initViews and used by the observers and retry logic.
     */
    private lateinit var loadingStateManager: EmptyStateView

    override val contentView: View
        get() = findViewById(R.id.placeholder)

    override val presenterClass: Class<DetailViewModel>
        get() = DetailViewModel::class.java

    override fun onExtraInit() {
        super.onExtraInit()
        // Each observer casts the adapter to DetailsAdapter, so setupListeners must have installed
        // it before any value is delivered.
        presenter.tabs.nonNullObserve(this) {
            (recyclerView.adapter as DetailsAdapter).setItemsAndTabs(it.first, it.second)
        }
        presenter.episodes.nonNullObserve(this) {
            if (it != null) {
                (recyclerView.adapter as DetailsAdapter).updateEpisodes(it, presenter.showId)
                // Clearing the value after the adapter takes it keeps LiveData from handing the
                // same episodes to a new observer again.
                presenter.clearEpisodes()
            }
        }
        presenter.messagesLive.nonNullObserve(this) {
            // An acknowledged message closes the error page. Any other message stops the loader
            // and fills the page with the message's title, description and flags.
            if (it.acknowledged) {
                loadingStateManager.hideEmptyPage()
            } else {
                loadingStateManager.animateLoader(false)

                loadingStateManager.let { state ->
                    state.showEmptyPage()
                    state.setTitleText(it.title)
                    state.setDetailText(it.description)
                    state.setReloadButtonHidden(it.showCloseButton)
                    state.setErrorImageHidden(it.cancelable)
                }
            }
        }
        presenter.playable.nonNullObserve(this) {
            if (it) {
                playItem()
                // Resetting the flag after launching keeps a redelivered true value from starting
                // playback a second time.
                presenter.resetPlayable()
            }
        }
        presenter.actionEventsLive.nonNullObserve(this) {
            when (it) {
                ViewAction.LOADING_OFF -> loadingStateManager.animateLoader(false)
                ViewAction.LOADING_ON -> loadingStateManager.animateLoader(true)
                // Asks before stopping a recording. The cancel button does nothing, and only the
                // yes button calls deleteRecording.
                ViewAction.ASK_CONFIRMATION_TO_DELETE -> {
                    val alert = ErrorPopupFragment()

                    alert.showTwoButtonPopup(HaloRecordingsModule.get().stopRecordingAlertTitle,
                            HaloRecordingsModule.get().stopRecordingAlertDescription,
                            HaloGenericDialogModule.get().cancel,
                            ErrorPopupFragment.ActionCallback { }, HaloGenericDialogModule.get().yes, object : ErrorPopupFragment.ActionCallback {
                        override fun onAction() {
                            presenter.deleteRecording()
                        }
                    })
                    // Lets the user dismiss the popup without choosing, which leaves the recording
                    // untouched.
                    alert.isCancelable = true
                    alert.show(supportFragmentManager, "stop_alert_frag")
                }
                else -> Unit
            }
        }
    }

    /**
     * Call a toggle on reminder for this showable content.
     */
    private fun onReminderClicked(set: Boolean) {
        with(AnalyticsEvent.Reminder) {
            withParam(if (set) "CancelReminder" else "SetReminder")
            sendTo(Screen.DetailPage)
        }
        // The same flag drives both the analytics parameter and the toggle sent to the presenter.
        presenter.toggleReminder(set)
    }

    /**
     * Retry from the error page posts the default message, then calls applyContent with no
     * arguments to reload the content the presenter already holds.
     */
    private inner class ErrorRetryListener : RefreshListener() {
        override fun onRetry() {
            presenter.postDefaultMessage()
            presenter.applyContent()
        }
    }

    override fun initViews() {
        // The window may draw under the status and navigation bars, which is why setupListeners
        // pushes the content and action rows in by the bar heights.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        contentLayout = findViewById(R.id.content)
        recyclerView = findViewById(R.id.list)
        castingButton = findViewById(R.id.media_route_button)
        closeButton = findViewById(R.id.close_button)
        actionsLeft = findViewById(R.id.actionsLeft)
        actionsRight = findViewById(R.id.actionsRight)

        closeButton.setOnClickListener { onBackPressed() }

        val errorContainer = findViewById<ViewGroup>(R.id.errorContainer)

        // The reload button is shown from the start and the header is hidden; ErrorRetryListener
        // handles the reload tap.
        loadingStateManager = EmptyStateView(this, errorContainer, false, ErrorRetryListener())
        loadingStateManager.setReloadButtonHidden(false)
        loadingStateManager.setHeaderVisibility(View.GONE)
    }

    /**
     * Both play paths pass through here, so PcLoginFlow gets the current item's parental-block
     * state before the callback can run.
     */
    private fun loadWithCallback(callback: () -> Unit) {
        PcLoginFlow.getInstance().runWhenLoggedIn(presenter.item.isParentalBlocked(), callback)
    }

    private fun playItem() {
        loadWithCallback {
            // The presenter supplies the item, start position, queue and index. For series content
            // the loader is stopped before PlayerActivity is launched.
            presenter.runWithEpisodes { item, position, queue, index ->
                if (presenter.isSeriesContent()) {
                    loadingStateManager.animateLoader(false)
                }

                PlayerActivity.PlayerLauncher.playWithQueue(this, item, position, queue, index)
                presenter.hideLoading()
            }
        }
    }

    private fun playTrailer() {
        loadWithCallback {
            // Plays a single item at a position, with no queue, unlike playItem.
            presenter.runWithContent { item, position ->
                PlayerActivity.PlayerLauncher.playContent(this, item, position)
                presenter.hideLoading()
            }
        }
    }

    override fun setupListeners() {
        contentLayout.let {
            val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
            // Keeps the content above the navigation bar, since FLAG_LAYOUT_NO_LIMITS lets the
            // window extend under it.
            layoutParams.bottomMargin = DeviceInfo.getNavigationBarHeight()
            it.layoutParams = layoutParams
        }

        actionsRight.let {
            val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topMargin = DeviceInfo.getStatusBarHeight()
            it.layoutParams = layoutParams
        }

        actionsLeft.let {
            val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topMargin = DeviceInfo.getStatusBarHeight()
            it.layoutParams = layoutParams
        }

        // The adapter reads and writes the selected tab through the presenter. The last lambda
        // reads presenter.item each time it is called, so the adapter always sees the current
        // item.
        recyclerView.adapter = DetailsAdapter(
                presenter.tabIndex,
                { presenter.tabIndex = it },
                { playItem() },
                { playTrailer() },
                presenter::loadSeasonEpisodes,
                { onReminderClicked(it) },
                presenter::handleRecordingAction,
                { presenter.item }
        )
        recyclerView.addItemDecoration(GridSpacingDecoration(0))
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Uses position 0 when there is no LinearLayoutManager. When the presenter reports
                // that the first visible row is near the end, it fetches more episodes.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                val position = layoutManager?.findFirstVisibleItemPosition() ?: 0

                if (presenter.isNearEnd(position)) {
                    presenter.refreshEpisodes()
                }
            }
        })

        setMediaRouteButton(castingButton)
        RecyclerSnapUtils.attachSnapHelper(recyclerView, 0)
        setFinishOnTouchOutside(true)

        // The intent is applied only while tabs has no value; if the presenter already holds tabs,
        // its content is kept. With openDetails, the missing extras fall back to shouldRefresh
        // false, playItem false and parentId -1.
        if (presenter.tabs.value == null) {
            val intent = intent
            val showId = intent.getLongExtra("CONTENT_ID", 0)
            val contentType = intent.getStringExtra("CONTENT_TYPE")
            val shouldRefresh = intent.getBooleanExtra("CONTENT_REFRESH", false)
            val playItem = intent.getBooleanExtra("PLAY_ITEM", false)
            val parentId = intent.getLongExtra("PARENT_ID", -1L)

            presenter.applyContent(showId, parentId, ContentType.parser.parse(contentType), shouldRefresh, playItem)
        }
    }

    override fun isTouchDismissEnabled(): Boolean = true

    /**
     * Rebinds every row so the items can reflect the new network state.
     */
    override fun onNetworkRefresh() {
        (recyclerView.adapter as DetailsAdapter?)?.notifyDataSetChanged()
    }

    override fun onPausedInternal() {
        super.onPausedInternal()

        // Paired with startRefreshTimer in onResumedInternal, so the timer runs only while the
        // screen is resumed.
        presenter.stopRefreshTimer()
    }

    override fun onViewRestored(savedViewState: Bundle?) {
        super.onViewRestored(savedViewState)
        if (savedViewState != null) {
            // Restores the list's scroll state, which onSaveViewState stores under the same
            // "LAYOUT" key.
            recyclerView.layoutManager?.onRestoreInstanceState(savedViewState.getParcelable("LAYOUT"))
        }
    }

    override fun onResumedInternal() {
        super.onResumedInternal()
        presenter.startRefreshTimer()
    }

    override fun onSaveViewState(outState: Bundle) {
        super.onSaveViewState(outState)
        val state = recyclerView.layoutManager?.onSaveInstanceState()
        outState.putParcelable("LAYOUT", state)
    }

    /**
     * Because the subscription is sticky, it also receives the last ReloadRequest posted before
     * this screen subscribed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(reloadRequest: ReloadRequest) {
        when (reloadRequest.action) {
            ReloadRequest.ReloadAction.REFRESH -> {
                // The two reasons are checked separately. A recordings change reloads all content,
                // while a bookmark update only refreshes the header progress and the start deltas.
                if (reloadRequest.reason === ReloadRequest.ReloadReason.RECORDINGS_CHANGED) {
                    loadingStateManager.hideEmptyPage()
                    presenter.applyContent()
                }

                if (reloadRequest.reason === ReloadRequest.ReloadReason.BOOKMARK_UPDATED) {
                    (recyclerView.adapter as DetailsAdapter).updateHeaderProgress()
                    (recyclerView.adapter as DetailsAdapter).updateStartDeltas()
                }
            }
            ReloadRequest.ReloadAction.START_PLAYBACK -> {
                (recyclerView.adapter as DetailsAdapter).removeUnavailableItems()
                // When the sticky copy is removed, the event is posted again as a normal event. If
                // this handler receives that repost, removeStickyEvent now returns false, so the
                // event is not posted a third time.
                if (EventBus.getDefault().removeStickyEvent(reloadRequest)) EventBus.getDefault().post(reloadRequest)
            }
            ReloadRequest.ReloadAction.STOP_PLAYBACK -> {
                (recyclerView.adapter as DetailsAdapter).removeUnavailableItems()
                if (EventBus.getDefault().removeStickyEvent(reloadRequest)) EventBus.getDefault().post(reloadRequest)
            }
            else -> Unit
        }

        // Runs for every action, after the screen-specific handling above.
        super.onMessageEvent(reloadRequest)
    }

    override val layoutResId: Int
        get() = R.layout.details_view

    companion object Launcher {
        /**
         * Start the details Activity for content.
         */
        @JvmStatic
        fun openDetails(context: CastBaseActivity, contentId: Long, contentType: String) {
            // Each launcher sends the DetailPage screen event before the details screen is
            // started.
            Screen.DetailPage.send()

            val intent = Intent(context, ContentDetailsActivity::class.java)

            intent.putExtra("CONTENT_ID", contentId)
            intent.putExtra("CONTENT_TYPE", contentType)

            context.startActivity(intent)
            // Replaces the default transition with a fade.
            context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }

        /**
         * Start the details Activity for content as a result.
         */
        @JvmStatic
        fun openForResult(context: CastBaseActivity, contentId: Long, contentType: String, requestCode: Int) {
            Screen.DetailPage.send()

            val intent = Intent(context, ContentDetailsActivity::class.java)
            intent.putExtra("CONTENT_ID", contentId)
            intent.putExtra("CONTENT_TYPE", contentType)

            // Same extras as openDetails, but the result returns to the caller with requestCode.
            context.startActivityForResult(intent, requestCode)
            context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }

        /**
         * Start the details Activity for content.
         */
        fun openWithRefresh(context: CastBaseActivity, contentId: Long, contentType: String) {
            Screen.DetailPage.send()

            val intent = Intent(context, ContentDetailsActivity::class.java)
            intent.putExtra("CONTENT_ID", contentId)
            intent.putExtra("CONTENT_TYPE", contentType)
            // Only this launcher sets CONTENT_REFRESH, which is passed to applyContent as
            // shouldRefresh.
            intent.putExtra("CONTENT_REFRESH", true)

            context.startActivity(intent)
            context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }

        /**
         * Start the details Activity for content and immediately play an item
         */
        fun openWithAutoPlay(context: CastBaseActivity, contentId: Long, contentType: String, playItem: Boolean, seriesContentId: Long) {
            Screen.DetailPage.send()

            val intent = Intent(context, ContentDetailsActivity::class.java)
            intent.putExtra("CONTENT_ID", contentId)
            intent.putExtra("CONTENT_TYPE", contentType)
            intent.putExtra("PLAY_ITEM", playItem)
            // The presenter receives this as parentId. Other launchers leave it unset, so it falls
            // back to -1.
            intent.putExtra("PARENT_ID", seriesContentId)

            context.startActivity(intent)
            context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            // Opening from an existing details screen closes that screen, so the two screens do
            // not stack.
            if (context is ContentDetailsActivity) {
                context.finish()
            }
        }
    }
}
