/*
 * Shows a vertical list of carousels fed by a presenter, and can stack one child screen at a time
 * in a container above it, hiding the list while the child is up. bindViews builds the loading and
 * empty-state overlay and calls setupList, which reads list, so initViews must have set list
 * first. observePresenter pushes sections into the adapter and drives the loader and error page
 * from presenter actions and messages. Page lifecycle calls, back presses and activity results go
 * to the child found by its tag. Adapter clicks send analytics, and most pass a parental login
 * gate before opening the player, episodes or details.
 */
package app.ui.home.carousel

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.mediarouter.app.MediaRouteButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.catalog.content.ContentItem
import app.catalog.content.ContentType
import app.calralio.EpgPhoneFragment
import app.content.model.CarouselType
import app.content.model.ContentImages
import app.content.model.CarouselHeader
import app.login.pc.PcLoginFlow
import app.main.ReloadRequest
import app.main.ReloadRequest.ReloadAction
import app.main.ReloadRequest.ReloadReason
import app.parental.util.DensityUtils
import app.player.playback.state.PlayerActivity
import app.presentation.base.ViewAction
import app.presentation.base.ViewModelMarker
import app.ui.animation.snap.RecyclerSnapUtils
import app.ui.base.CastBaseActivity
import app.ui.base.BaseFragment
import app.ui.base.LoadingStateHost
import app.ui.base.PresenterFragment
import app.ui.decoration.GridSpacingDecoration
import app.ui.empty.RefreshListener
import app.ui.overlay.EmptyStateView
import app.ui.watchall.BaseWatchAllFragment
import app.util.clearItemDecorations
import app.util.isParentalBlocked
import app.util.lifecycle.nonNullObserve
import app.util.ClickThrottle
import com.telfort.mobile.android.R
import nl.briberel.app.ui.details.ContentDetailsActivity
import nl.briberel.app.ui.episodes.EpisodesActivity
import nl.briberel.core.base.recyclerview.KLinearLayoutManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Bundle key for the list's layout manager state, written in onSaveState and read in
 * onViewRestoredHook.
 */
private const val EXTRA_LAYOUT_MANAGER_STATE = "LAYOUT_MANAGER_STATE"

/**
 * Base fragment for all carousel-based home screens.
 */
abstract class BaseHomeFragment<T : HomepagePresenter> : PresenterFragment<T, ViewModelMarker>(),
    ViewModelMarker {
    /**
     * Assigned in initViews; any read before that throws UninitializedPropertyAccessException.
     */
    lateinit var list: RecyclerView
    /**
     * Created in bindViews, so bindViews must run before the observers in observePresenter fire.
     */
    private lateinit var loadingManager: EmptyStateView

    override fun bindViews() {
        // The RefreshAction passed here makes the retry button call presenter.refresh().
        loadingManager = EmptyStateView(requireContext(), rootView as ViewGroup, false, RefreshAction())
        loadingManager.showLoadingView()
        bindMediaRouteButton(rootView.findViewById<MediaRouteButton>(R.id.media_route_button))
        // The container that showChildFragment fills with the child screen.
        fragmentContainer = rootView.findViewById(R.id.frag_home_container)
        onVisibilityChanged(View.VISIBLE)
        setupList()
    }

    abstract fun getAnalyticsScreen(): Screen

    abstract fun getAdapterMode(): Int

    override fun onRecordingsChanged() {
        carouselAdapter?.refreshAll()
    }

    /**
     * Clearing decorations first means repeated calls do not stack spacing. The list gets a
     * vertical linear layout manager and 72dp spacing.
     */
    fun setupList() {
        list.layoutManager = KLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        list.clearItemDecorations()
        list.addItemDecoration(CarouselItemDecoration())
        list.addItemDecoration(GridSpacingDecoration(DensityUtils.dpToPx(72)))
        RecyclerSnapUtils.attachSnapHelper(list, 0)
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Position 0 means the hero carousel is the top visible item, so the transition
                // ends. Any other result prepares it, including null when there is no linear
                // layout manager and -1 when nothing is laid out.
                when ((this@BaseHomeFragment.recyclerView.layoutManager as LinearLayoutManager?)?.findFirstVisibleItemPosition()) {
                    0 -> carouselAdapter?.endHeroTransition()
                    else -> carouselAdapter?.prepareHeroTransition()
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            }
        })
        // Adapter callbacks are bound to this fragment's methods, so subclasses receive clicks by
        // overriding the open handlers below.
        list.adapter = HomeCarouselAdapter(
            ::onHeroClick, ::onItemClick, ::onFavouriteClick, ::onMiniToolbarClick, ::onAccessClick, ::onWatchAllClick, ::onFavouriteLoaded,
            ::onMoodBlockClick, ::onMoodWatchAllClick, getAdapterMode().toLong(), getAnalyticsScreen()
        )
    }

    override fun onChildReady() {
        // Returning when not added avoids reading resources while detached, which would throw.
        if (!isAdded) return
        if (isLoadingActive()) {
            findCurrentFragment()?.onChildReady()
        }
        // Reapplies the current configuration, which also refreshes every carousel.
        onConfigChangedEvent(resources.configuration)
    }

    fun isNavigationEnabled() = false

    override fun initViews(view: View) {
        list = view.findViewById(R.id.carousel_container)
    }

    override fun onVisibilityChanged(flag: Int) {
        super.setVisibilityAnimated(flag, list)
    }

    override fun onVisibleResumed() {
        getAnalyticsScreen().send()
    }

    override fun onConfigChangedEvent(newConfig: Configuration?) {
        super.onConfigChangedEvent(newConfig)
        carouselAdapter?.refreshAll()
    }

    /**
     * Puts the list back to visible before asking the child. If a child handles back, the screen's
     * analytics are sent again.
     */
    override fun shouldBlockBack(): Boolean {
        onVisibilityChanged(View.VISIBLE)
        val current = findCurrentFragment()
        var handled = false
        if (current != null) {
            handled = handleBackPress(current)
            onVisibleResumed()
        } else {
            // Only reached when the tagged child is not a PresenterFragment but is a
            // LoadingStateHost.
            findDetailFragment()?.also {
                handled = handleBackPress(it)
                onVisibleResumed()
            }
        }
        // Returns handleBackPress's result for the child, or false when there is no child.
        return handled
    }

    // Lets an active child handle back itself, otherwise pops the child back stack.
    fun handleBackPress(fragment: LoadingStateHost): Boolean {
        // When the child is active, its own shouldBlockBack result is ignored and back is always
        // reported as handled.
        return if (fragment.isLoadingActive()) {
            fragment.shouldBlockBack()
            true
        } else {
            popChildBackStack()
        }
    }

    override fun registerCast() {
        super.registerCast()
        // Ends the hero transition only when the hero is at the top. Unlike the scroll listener,
        // there is no else branch.
        when ((list.layoutManager as LinearLayoutManager?)?.findFirstVisibleItemPosition()) {
            0 -> carouselAdapter?.endHeroTransition()
        }
    }

    override fun unregisterCast() {
        super.unregisterCast()
        carouselAdapter?.prepareHeroTransition()
    }

    open fun onMiniToolbarClick(destination: String) {
        // Override this method to have links from mini-toolbars forwarded.
    }

    open fun onAccessClick(destination: String) {
        // Override this method to have access clicks forwarded.
    }

    open fun onFavouriteLoaded(item: ContentImages) {
        // Override this method to know when a favourite carousel has been loaded.
    }

    open fun onMoodBlockClick(item: CarouselHeader) {
        // Override this method to have clicks on mood blocks forwarded
    }

    open fun onMoodWatchAllClick(url: String, title: String) {
        // Override this method to have clicks on mood "Watch All" forwarded
    }

    /**
     * Runs through clickThrottle under the key "watchAll". It then sends the WatchAll event with
     * the title and opens the watch-all screen as a child.
     */
    open fun onWatchAllClick(url: String, title: String, type: CarouselType) {
        clickThrottle.throttleClick("watchAll") {
            AnalyticsEvent.WatchAll.apply {
                withParam(title)
                sendTo(getAnalyticsScreen())
            }
            showChildFragment(BaseWatchAllFragment.create(type, url, title))
        }
    }

    /**
     * Each call replaces the current child and adds a back stack entry, so back removes one screen
     * at a time. The enter and exit animations share one resource, and so do the pop animations.
     */
    fun showChildFragment(fragment: BaseFragment) {
        onVisibilityChanged(View.GONE)
        fragmentContainer.visibility = View.VISIBLE

        childFragmentManager
            .beginTransaction()
            .setCustomAnimations(
                R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_enter,
                R.anim.fragment_slide_right_exit, R.anim.fragment_slide_right_exit
            )
            .replace(R.id.frag_home_container, fragment, tag + FRAGMENT_TAG)
            .addToBackStack(tag + FRAGMENT_TAG)
            .commit()
    }

    override fun onPageHidden() {
        if (isLoadingActive()) {
            findCurrentFragment()?.onPageHidden()
        }
    }

    override fun onPageShown() {
        if (isLoadingActive()) {
            findCurrentFragment()?.onPageShown()
        }
        // The presenter reloads every time the page is shown, whether or not a child is active.
        presenter.refresh()
    }

    override fun onPageReady() {
        if (isLoadingActive()) {
            findCurrentFragment()?.onPageReady()
        }
    }

    override fun onSaveState(outState: Bundle?) {
        super.onSaveState(outState)
        // Saves the scroll position so onViewRestoredHook can restore it after recreation.
        outState?.putParcelable(EXTRA_LAYOUT_MANAGER_STATE, list.layoutManager?.onSaveInstanceState())
    }

    override fun onViewRestoredHook(savedInstanceState: Bundle?) {
        super.onViewRestoredHook(savedInstanceState)
        savedInstanceState?.getParcelable<Parcelable>(EXTRA_LAYOUT_MANAGER_STATE)?.also {
            list.layoutManager?.onRestoreInstanceState(it)
        }
    }

    override fun observePresenter() {
        super.observePresenter()
        presenter.sections.nonNullObserve(viewLifecycleOwner) {
            carouselAdapter?.updateItems(it)
        }
        presenter.actionEventsLive.nonNullObserve(viewLifecycleOwner) { action ->
            when (action) {
                ViewAction.LOADING_ON -> loadingManager.animateLoader(true)
                ViewAction.LOADING_OFF -> loadingManager.animateLoader(false)
                else -> {}
            }
        }
        // An acknowledged message hides the empty page. Otherwise the loader stops and the empty
        // page shows the message's text.
        presenter.messagesLive.nonNullObserve(viewLifecycleOwner) { msg ->
            if (msg.acknowledged) {
                loadingManager.hideEmptyPage()
            } else {
                loadingManager.animateLoader(false)
                loadingManager.run {
                    showEmptyPage()
                    setTitleText(msg.title)
                    setDetailText(msg.description)
                    // showCloseButton hides the reload button and cancelable hides the error
                    // image, so each flag removes its element when true.
                    setReloadButtonHidden(msg.showCloseButton)
                    setErrorImageHidden(msg.cancelable)
                    hideLoadingView()
                }
            }
        }
        // Items the presenter asks to open are played only after the parental check passes for
        // blocked items.
        presenter.itemClicks.nonNullObserve(viewLifecycleOwner) { item ->
            PcLoginFlow.getInstance().runWhenLoggedIn(item.isParentalBlocked(), Runnable {
                openItem(item)
            })
        }
    }

    /**
     * Sends two events, one with the section name and one with the item name. shouldPlay then
     * picks the player over a browse screen.
     */
    private fun onItemClick(item: ContentItem, sectionName: String, itemName: String, shouldPlay: Boolean) {
        AnalyticsEvent.CarouselClick.apply {
            withParam(sectionName)
            sendTo(getAnalyticsScreen())
        }
        AnalyticsEvent.ItemInCarouselClick.apply {
            withParam(itemName)
            sendTo(getAnalyticsScreen())
        }
        PcLoginFlow.getInstance().runWhenLoggedIn(item.isParentalBlocked(), Runnable {
            if (shouldPlay) {
                openItem(item)
            } else {
                when (item.contentType) {
                    // GROUP_OF_BUNDLES opens the episodes screen; every other type opens details.
                    // The host activity must be a CastBaseActivity, or the cast throws.
                    ContentType.GROUP_OF_BUNDLES -> EpisodesActivity.start(requireActivity() as CastBaseActivity, item.contentId)
                    else -> ContentDetailsActivity.Launcher.openDetails(
                        requireActivity() as CastBaseActivity, item.contentId, item.contentType.name
                    )
                }
            }
        })
    }

    private fun onHeroClick(contentId: Long, contentType: ContentType) {
        AnalyticsEvent.HeroClick.apply {
            // PROGRAM content is reported as "EPG" and all other types as "VOD". Unlike
            // onItemClick, this path does not use PcLoginFlow.
            withParam(if (contentType == ContentType.PROGRAM) "EPG" else "VOD")
            sendTo(getAnalyticsScreen())
        }
        if (contentType == ContentType.GROUP_OF_BUNDLES) {
            EpisodesActivity.start(requireActivity() as CastBaseActivity, contentId)
        } else {
            ContentDetailsActivity.Launcher.openDetails(requireActivity() as CastBaseActivity, contentId, contentType.name)
        }
    }

    private fun onFavouriteClick(channelId: Int) {
        AnalyticsEvent.FavouriteChannelSelected.sendTo(getAnalyticsScreen())
        presenter.onFavouriteChannelSelected(channelId)
    }

    private fun openItem(item: ContentItem) {
        // Throws ClassCastException if the host activity is not a CastBaseActivity.
        PlayerActivity.playSingleItem(requireActivity() as CastBaseActivity, item)
    }

    /**
     * Called for REFRESH events with reason BOOKMARK_UPDATED.
     */
    fun onBookmarksUpdated() {
        carouselAdapter?.applyDeltaTimes()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        (findCurrentFragment() as? EpgPhoneFragment)?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Sticky events are delivered on the main thread, including one posted before this fragment
     * subscribed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: ReloadRequest) {
        when (event.action) {
            // A REFRESH event with any other reason is ignored here, though super still receives
            // it.
            ReloadAction.REFRESH -> if (event.reason == ReloadReason.BOOKMARK_UPDATED) {
                onBookmarksUpdated()
            }
            ReloadAction.BOOKMARK_DELETED -> {
                // The reason's message carries the content id. toLong throws NumberFormatException
                // if the message is not numeric, and a null subMessage becomes "".
                val contentId = event.reason.message.toLong()
                val subMessage = event.reason.subMessage ?: ""
                carouselAdapter?.removeItemById(contentId, subMessage)
                // Removing the sticky event stops it from being delivered again to later
                // subscribers. REFRESH events are not removed here.
                EventBus.getDefault().removeStickyEvent(event)
            }
            else -> {}
        }
        super.onMessageEvent(event)
    }

    fun findCurrentFragment(): PresenterFragment<*, *>? {
        // Returns null when there is no child or it is not a PresenterFragment.
        return childFragmentManager.findFragmentByTag(tag + FRAGMENT_TAG) as? PresenterFragment<*, *>
    }

    fun findDetailFragment(): LoadingStateHost? {
        return childFragmentManager.findFragmentByTag(tag + FRAGMENT_TAG) as? LoadingStateHost
    }

    /**
     * Null when the list has no adapter or its adapter is not a HomeCarouselAdapter, so every use
     * goes through a safe call.
     */
    val carouselAdapter: HomeCarouselAdapter?
        get() = list.adapter as? HomeCarouselAdapter

    val layoutManager: LinearLayoutManager?
        get() = list.layoutManager as? LinearLayoutManager

    val recyclerView: RecyclerView
        get() = list

    inner class RefreshAction() : RefreshListener() {
        override fun onRetry() {
            presenter.refresh()
        }
    }

    companion object {
        /**
         * Appended to the fragment's tag to name the single child slot and its back stack entries.
         */
        private const val FRAGMENT_TAG = "_fragment_frag"
    }
}
