/*
 * Shows a season's episode list for one content id over a mini-player host, with an empty/error
 * overlay and a loading animation. initViews binds the views, and setupListeners then lays them
 * out and wires them, including the adapter. The observers in onExtraInit cast that adapter and
 * fill it, so it must be set before the first episodes arrive. Episodes load once from the
 * CONTENT_ID extra, and more pages load as scrolling nears the end. The list's scroll position is
 * saved and restored under the "LAYOUT" key, and sticky reload events refresh the episodes'
 * bookmark start times.
 */
package nl.briberel.app.ui.episodes

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telfort.mobile.android.R
import app.analytics.events.Screen
import app.presentation.base.ViewAction
import app.ui.animation.snap.RecyclerSnapUtils
import app.ui.base.CastBaseActivity
import app.ui.decoration.GridSpacingDecoration
import app.ui.empty.RefreshListener
import app.ui.episodes.list.EpisodesAdapter
import app.ui.overlay.EmptyStateView
import app.ui.player.MiniPlayerHostFragment
import app.ui.series2.SeriesDetailViewModel
import app.util.DeviceInfo
import app.util.lifecycle.nonNullObserve
import app.main.ReloadRequest
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EpisodesActivity : MiniPlayerHostFragment<SeriesDetailViewModel>() {

    lateinit var contentLayout: ConstraintLayout

    lateinit var recyclerView: RecyclerView

    lateinit var loadingStateManager: EmptyStateView

    lateinit var closeButton: AppCompatImageView

    lateinit var actionsLeft: LinearLayoutCompat

    lateinit var actionsRight: LinearLayoutCompat

    override val presenterClass: Class<SeriesDetailViewModel>
        get() = SeriesDetailViewModel::class.java

    override val layoutResId: Int
        get() = R.layout.details_view

    override val contentView: View
        get() = findViewById(R.id.placeholder)

    override fun onExtraInit() {
        super.onExtraInit()
        // Null entries are dropped before the adapter receives the list.
        presenter.episodes.nonNullObserve(this) {
            (recyclerView.adapter as EpisodesAdapter).setItems(it!!.filterNotNull())
        }

        // An acknowledged message hides the overlay. Any other message stops the loader and shows
        // its title and text; showCloseButton hides the reload button and cancelable hides the
        // error image.
        presenter.messagesLive.nonNullObserve(this) {
            if (it.acknowledged) {
                loadingStateManager.hideEmptyPage()
            } else {
                loadingStateManager.animateLoader(false)
                loadingStateManager.showEmptyPage()

                loadingStateManager.setTitleText(it.title)

                loadingStateManager.setDetailText(it.description)
                loadingStateManager.setReloadButtonHidden(it.showCloseButton)
                loadingStateManager.setErrorImageHidden(it.cancelable)
            }
        }

        presenter.actionEventsLive.nonNullObserve(this) {
            // Only loader on/off actions matter here; all other actions are ignored.
            when (it) {
                ViewAction.LOADING_OFF -> {
                    loadingStateManager.animateLoader(false)
                }

                ViewAction.LOADING_ON -> {
                    loadingStateManager.animateLoader(true)
                }

                else -> {
                }
            }
        }
    }

    override fun initViews() {
        // The window may draw beneath the status and navigation bars, which is why setupListeners
        // pushes the content and action rows clear of them with margins.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )

        contentLayout = findViewById(R.id.content)
        recyclerView = findViewById(R.id.list)

        closeButton = findViewById(R.id.close_button)
        actionsLeft = findViewById(R.id.actionsLeft)
        actionsRight = findViewById(R.id.actionsRight)

        closeButton.setOnClickListener { onBackPressed() }

        // Retry taps go to RetryAction; the reload button starts visible and the header hidden.
        loadingStateManager = EmptyStateView(this, findViewById(R.id.errorContainer), false, RetryAction())
        loadingStateManager.setReloadButtonHidden(false)
        loadingStateManager.setHeaderVisibility(View.GONE)
    }

    override fun setupListeners() {
        val params = contentLayout.layoutParams as ConstraintLayout.LayoutParams
        params.bottomMargin = DeviceInfo.getNavigationBarHeight()
        contentLayout.layoutParams = params

        val paramsRight = actionsRight.layoutParams as ConstraintLayout.LayoutParams
        paramsRight.topMargin = DeviceInfo.getStatusBarHeight()
        actionsRight.layoutParams = paramsRight

        val paramsLeft = actionsLeft.layoutParams as ConstraintLayout.LayoutParams
        paramsLeft.topMargin = DeviceInfo.getStatusBarHeight()
        actionsLeft.layoutParams = paramsLeft

        // Choosing a season in the adapter calls presenter.changeSeason.
        recyclerView.adapter = EpisodesAdapter(presenter::changeSeason)
        recyclerView.addItemDecoration(GridSpacingDecoration(0))
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Runs on each scroll state change rather than on every scrolled pixel. With no
                // layout manager the position falls back to 0, and the presenter decides whether
                // that counts as near the end.
                val currentLayoutManager = recyclerView.layoutManager as LinearLayoutManager?
                val lastVisiblePosition = currentLayoutManager?.findLastVisibleItemPosition() ?: 0

                val isNearEnd = presenter.isNearEnd(lastVisiblePosition)

                // Fetch the next page of episodes when the list nears its end
                if (isNearEnd) {
                    presenter.loadMoreEpisodes()
                }
            }
        })

        setMediaRouteButton(findViewById(R.id.media_route_button))
        RecyclerSnapUtils.attachSnapHelper(recyclerView, 0)

        // Together with isTouchDismissEnabled, a touch outside the window closes the screen.
        setFinishOnTouchOutside(true)

        // A load starts only while the presenter holds no episodes yet, so existing data is kept
        // instead of fetched again; a missing extra loads id 0.
        if (presenter.episodes.value == null) {
            presenter.loadEpisodes(intent.getLongExtra("CONTENT_ID", 0))
        }
    }

    override fun isTouchDismissEnabled(): Boolean {
        return true
    }

    override fun onViewRestored(bundle: Bundle?) {
        super.onViewRestored(bundle)

        // Restores the scroll position written by onSaveViewState; when nothing was saved, the
        // list keeps its default position.
        val layoutState = bundle?.getParcelable<Parcelable>("LAYOUT")
        if (layoutState != null) {
            recyclerView.layoutManager?.onRestoreInstanceState(layoutState)
        }
    }

    override fun onSaveViewState(outState: Bundle) {
        super.onSaveViewState(outState)
        val parcelable = recyclerView.layoutManager?.onSaveInstanceState()
        outState.putParcelable("LAYOUT", parcelable)
    }

    /**
     * Because the subscription is sticky, a reload posted before this screen subscribed is still
     * delivered, always on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    override fun onMessageEvent(event: ReloadRequest) {
        when (event.action) {
            // Only a bookmark refresh touches the list, recomputing start times in the adapter
            // without reloading; every event still reaches the base handler afterwards.
            ReloadRequest.ReloadAction.REFRESH -> if (event.reason == ReloadRequest.ReloadReason.BOOKMARK_UPDATED) {
                (recyclerView.adapter as EpisodesAdapter).applyStartDeltaTimes()
            }

            else -> Unit
        }
        super.onMessageEvent(event)
    }

    inner class RetryAction : RefreshListener() {
        override fun onRetry() {
            // Posts the presenter's default message before loading the episodes again.
            presenter.postDefaultMessage()
            presenter.loadEpisodes()
        }
    }

    companion object {
        @JvmStatic
        fun start(context: CastBaseActivity, id: Long) {
            // The screen analytics event is sent before the activity starts; the id travels as
            // CONTENT_ID, which setupListeners reads.
            Screen.SeriesDetailPage.send()
            val intent = Intent(context, EpisodesActivity::class.java)
            intent.putExtra("CONTENT_ID", id)
            context.startActivity(intent)
            context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
    }
}
