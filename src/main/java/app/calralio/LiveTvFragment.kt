/*
 * Shows the live TV programme list and mirrors a presenter's LiveData. Program lists rebuild the
 * adapter, list-mode changes switch the icon, mode and spacing, messages show or hide an
 * empty-state page, and loading actions toggle its loader. Views are found in initViews and wired
 * in bindViews, where the lateinit empty-state view is created, so both must run before any
 * observer fires. Taps pass a login gate before opening playback or details, and a configuration
 * change rebuilds the list from the presenter's last values while keeping the scroll state.
 */
package app.calralio

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.events.Screen
import app.catalog.content.ContentItem
import app.cast.data.CastManager
import app.epg.adapter.NowAndLaterAdapter
import app.epg.presenter.LiveTvPresenter
import app.login.pc.PcLoginFlow
import app.main.ReloadRequest
import app.player.playback.state.PlayerActivity
import app.presentation.base.DialogMessage
import app.presentation.base.ViewAction
import app.presentation.base.ViewModelMarker
import app.ui.base.CastBaseActivity
import app.ui.base.PresenterFragment
import app.ui.decoration.GridSpacingDecoration
import app.ui.overlay.EmptyStateView
import app.util.ParentalRatings
import app.util.clearItemDecorations
import app.util.isParentalBlocked
import app.util.lifecycle.nonNullObserve
import com.google.android.gms.cast.framework.CastState
import com.telfort.mobile.android.R
import nl.briberel.app.ui.details.ContentDetailsActivity
import nl.briberel.app.ui.epg.view.EpgHeaderView
import nl.briberel.app.views.filterbar.FilterBar
import nl.briberel.halo.dtos.modules.HaloLiveTVModule
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LiveTvFragment : PresenterFragment<LiveTvPresenter, ViewModelMarker>(), ViewModelMarker {
    private lateinit var recyclerView: RecyclerView
    private lateinit var headerView: EpgHeaderView
    private lateinit var filterBar: FilterBar
    private lateinit var loadingStateManager: EmptyStateView

    /**
     * Retry on the empty-state page reloads the presenter's data.
     */
    inner class LiveTvRefreshListener : app.ui.empty.RefreshListener() {
        override fun onRetry() {
            presenter.reload()
        }
    }

    override fun getLayoutResource() = R.layout.livetv_fragment

    override fun onConfigChangedEvent(newConfig: Configuration) {
        super.onConfigChangedEvent(newConfig)

        // Store the layout state
        val state = recyclerView.layoutManager?.onSaveInstanceState()
        // A new LinearLayoutManager starts at the top, so the old manager's saved state is
        // restored onto it to keep the scroll position.
        recyclerView.layoutManager = LinearLayoutManager(
            requireContext())
        // Apply the layout state
        recyclerView.layoutManager?.onRestoreInstanceState(state)

        // Update the adapter
        presenter.programsLive.value?.let {
            // A fresh adapter is filled from the latest program value, if there is one; without a
            // value the list keeps its current adapter.
            recyclerView.adapter = NowAndLaterAdapter(::onClick)
            setupRecyclerView(presenter.readListViewPreference())
            (recyclerView.adapter as NowAndLaterAdapter?)?.setItems(it)
            (recyclerView.adapter as NowAndLaterAdapter?)?.setListMode(presenter.readListViewPreference())
        }

        // Update header/empty page stubs
        presenter.messagesLive.value?.let { applyPageState(it) }

        filterBar.applyDefaultPadding()
    }

    override fun onVisibleResumed() {
        Screen.LiveTvPage.send()
    }

    public override fun onPageReady() {
        filterBar.restoreFilterSelection()
        presenter.reload()
    }

    public override fun observePresenter() {
        super.observePresenter()

        // Each change of the list-mode flag updates the header toggle icon, the adapter's mode and
        // the item spacing.
        presenter.listViewEnabledLive.nonNullObserve(viewLifecycleOwner) {
            headerView.setToggleIcon(it)
            (recyclerView.adapter as NowAndLaterAdapter?)?.setListMode(it)
            setupRecyclerView(it)
        }

        presenter.messagesLive.nonNullObserve(viewLifecycleOwner) {
            applyPageState(it)
        }

        presenter.actionEventsLive.nonNullObserve(viewLifecycleOwner) {
            when (it) {
                ViewAction.LOADING_ON -> loadingStateManager.animateLoader(true)
                ViewAction.LOADING_OFF -> loadingStateManager.animateLoader(false)
                else -> {
                    // Do nothing
                }
            }
        }

        presenter.programsLive.nonNullObserve(viewLifecycleOwner) {
            loadingStateManager.animateLoader(false)

            // Every new program list gets a new layout manager and adapter, so the scroll position
            // is not carried over here, unlike in onConfigChangedEvent.
            recyclerView.layoutManager = LinearLayoutManager(requireContext())

            recyclerView.adapter = NowAndLaterAdapter(::onClick)

            setupRecyclerView(presenter.readListViewPreference())

            (recyclerView.adapter as NowAndLaterAdapter?)?.setListMode(presenter.readListViewPreference())
            (recyclerView.adapter as NowAndLaterAdapter?)?.setItems(it)
        }
    }

    override fun onChildReady() {
        super.onChildReady()
        (recyclerView.adapter as NowAndLaterAdapter?)?.refresh()
    }

    /**
     * Sticky delivery means a ReloadRequest posted before registration still reaches this
     * fragment, and MAIN keeps the adapter calls on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(message: ReloadRequest) {
        when (message.action) {
            ReloadRequest.ReloadAction.REFRESH -> when (message.reason) {
                // For a refresh caused by changed recordings, the adapter is first told of a
                // pending change; every case then goes to the base handler.
                ReloadRequest.ReloadReason.RECORDINGS_CHANGED -> {
                    (recyclerView.adapter as NowAndLaterAdapter?)?.notifyPendingChange()
                    super.onMessageEvent(message)
                }
                else -> super.onMessageEvent(message)
            }
            else -> super.onMessageEvent(message)
        }
    }

    private fun setupRecyclerView(showList : Boolean) {
        // Decorations are cleared first because this runs on each mode change and each program
        // update; adding without clearing would stack the offsets.
        recyclerView.clearItemDecorations()
        recyclerView.addItemDecoration(GridSpacingDecoration())
        // showList becomes startAligned, so list mode pads both sides by the start margin and grid
        // mode adds none.
        recyclerView.addItemDecoration(ItemSpacingDecoration(showList))
    }

    override fun getPresenterClass(): Class<LiveTvPresenter> {
        return LiveTvPresenter::class.java
    }

    override fun initViews(view: View) {
        recyclerView = view.findViewById(R.id.recyclerView)
        headerView = view.findViewById(R.id.headerView)
        filterBar = view.findViewById(R.id.filterBar)
    }

    override fun bindViews() {
        headerView.chevronIcon.visibility = View.GONE
        headerView.backButton.setOnClickListener { requireActivity().onBackPressed() }
        headerView.setTitle(HaloLiveTVModule.get().titleLabel)
        // Taps go through clickThrottle under the key toggle with a 500 ms window before the
        // presenter flips the list view.
        headerView.setToggleButton(true, View.OnClickListener { v ->
            clickThrottle.throttleClick("toggle", 500L, onClickAction = {
                presenter.toggleListView() })
        })
        bindMediaRouteButton(headerView.castButton)
        filterBar.hideDateButton()
        filterBar.hideNowButton()
        filterBar.applyDefaultPadding()

        // Created over the fragment's root view; observers and applyPageState use it, so it must
        // exist before they run.
        loadingStateManager = EmptyStateView(requireContext(), rootView as ViewGroup, listener = LiveTvRefreshListener())
        loadingStateManager.setErrorImageHidden(true)
        loadingStateManager.setBackClickAction { requireActivity().onBackPressed() }
        loadingStateManager.setHeaderTitle(HaloLiveTVModule.get().titleLabel)
    }

    private fun applyPageState(message: DialogMessage) {
        // An acknowledged message hides the empty page. Otherwise the page shows the message's
        // title and description, the reload button is hidden when showCloseButton is true, and the
        // error image is hidden when cancelable is true.
        if(message.acknowledged) {
            loadingStateManager.hideEmptyPage()
        } else {
            loadingStateManager.animateLoader(false)
            loadingStateManager.showEmptyPage()
            loadingStateManager.setTitleText(message.title)
            loadingStateManager.setDetailText(message.description)
            loadingStateManager.setReloadButtonHidden(message.showCloseButton)
            loadingStateManager.setErrorImageHidden(message.cancelable)
        }
    }

    private fun onClick(contentItem: ContentItem, openStreamIfPurchased: Boolean) {
        // The flag given to runWhenLoggedIn is true only when parental control is active and
        // either the cast state is CONNECTED or the item is parental blocked; the Runnable holds
        // the action to run.
        PcLoginFlow.getInstance().runWhenLoggedIn(
            ParentalRatings.isParentalControlActive() && (CastManager.castState == CastState.CONNECTED || contentItem.isParentalBlocked()),
            Runnable {
            // Plays straight away only when openStreamIfPurchased is set and isNotSubscribed
            // returns true; every other tap opens the details screen by content id and type name.
            // Both casts require the host activity to be a CastBaseActivity.
            if (openStreamIfPurchased && presenter.isNotSubscribed(contentItem)) {
                PlayerActivity.playSingleItem(requireActivity() as CastBaseActivity, contentItem)
            } else {
                ContentDetailsActivity.openDetails(requireActivity() as CastBaseActivity, contentItem.contentId, contentItem.contentType.name)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(): LiveTvFragment {
            val fragment = LiveTvFragment()
            // The instance starts with an empty arguments bundle.
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
