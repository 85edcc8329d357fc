/*
 * Runs the search screen: a query field, a history list, a results list and a container that hosts
 * child detail or more-results fragments. Focusing the field animates the root ConstraintLayout
 * from one cloned ConstraintSet to the other and shows history. Typing shows a "search for"
 * prompt, and submitting hands the query to the presenter, which reports back through showResults.
 * Result taps go through SearchResultsListener, which throttles them, logs analytics and opens a
 * child fragment or an activity. The isSearchOpen and isTablet flags flip together on every
 * transition, so opening and closing must alternate.
 */
package app.ui.search

import android.content.res.Configuration
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.transition.ChangeBounds
import android.transition.Fade
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.LinearInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentManager
import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.catalog.content.ContentItemVariant
import app.catalog.content.ContentSubType
import app.catalog.content.ContentType
import app.calralio.EpgChannelFragment
import app.calralio.EpgTabletFragment
import app.content.loaders.SearchController
import app.login.pc.PcLoginFlow
import app.main.ReloadRequest
import app.ui.overlay.StateOverlay
import app.parental.util.createFadeIn
import app.parental.util.createFadeOut
import app.result.ResultPage
import app.search.results.adapter.SearchMenuView
import app.ui.base.CastBaseActivity
import app.ui.base.PresenterFragment
import app.ui.search.presenter.SearchPresenter
import app.util.DeviceInfo
import app.util.ViewUtils
import app.util.isParentalBlocked
import com.telfort.mobile.android.R
import nl.briberel.app.ui.details.ContentDetailsActivity
import nl.briberel.app.ui.episodes.EpisodesActivity
import nl.briberel.app.ui.search.view.SearchHistoryView
import nl.briberel.app.ui.search.view.SearchResultsView
import nl.briberel.app.views.buttons.ButtonCancelView
import nl.briberel.app.views.input.ClearableEditText
import nl.briberel.halo.dtos.modules.HaloSearchModule
import nl.briberel.network.dtos.channels.ChannelMetadata
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchMenuFragment : PresenterFragment<SearchPresenter, SearchMenuView>(), SearchMenuView {

    private lateinit var searchIcon: AppCompatImageView
    private lateinit var searchEditText: ClearableEditText
    private lateinit var buttonCancelView: ButtonCancelView
    private lateinit var titleView: TextView
    private lateinit var constraintLayout: ConstraintLayout
    private lateinit var searchHistoryView: SearchHistoryView
    private lateinit var searchResultsView: SearchResultsView
    private lateinit var startSearchText: TextView
    private lateinit var microphoneIcon: AppCompatImageView
    private lateinit var divider: View
    /**
     * Set only by openMoreResults and used by refreshBookmarks to reload that page; stays null
     * until a more-results page has been opened.
     */
    private var moreResultsFragment: SearchResultsFragment? = null
    private lateinit var loadingStateManager: StateOverlay
    /**
     * Both sets are cloned in bindViews. This one holds the constraints of the fragment's own
     * layout, which is the closed state.
     */
    private var searchLayout: ConstraintSet = ConstraintSet()
    private var searchLayoutAlt: ConstraintSet = ConstraintSet()
    /**
     * Not the device type. It starts false and flips on each transition, so false selects
     * searchLayoutAlt (opening) and true selects searchLayout (closing).
     */
    private var isTablet: Boolean = false
    /**
     * Flipped only by animateSearchTransition. isLoadingActive returns it, so the parent and
     * onPageShown treat an open search as active.
     */
    private var isSearchOpen: Boolean = false
    /**
     * Milliseconds. Used for the fade animations passed in and for both transitions, so they stay
     * in step.
     */
    private val animationDuration = 250L

    override fun getLayoutResource(): Int {
        return R.layout.search_menu_fragment
    }

    /**
     * Margin dimensions are read again because they can resolve differently per configuration.
     * Each params object is assigned back so the view picks up the change and relayouts.
     */
    override fun onConfigChangedEvent(configuration: Configuration) {
        super.onConfigChangedEvent(configuration)
        val newMargin = resources.getDimension(R.dimen.default_details_side_margin).toInt()
        val titleViewParams = titleView.layoutParams as ConstraintLayout.LayoutParams
        val searchIconViewParams = searchIcon.layoutParams as ConstraintLayout.LayoutParams
        val cancelViewParams = buttonCancelView.layoutParams as ConstraintLayout.LayoutParams
        titleViewParams.leftMargin = newMargin
        titleView.layoutParams = titleViewParams
        searchIconViewParams.leftMargin = newMargin
        searchIcon.layoutParams = searchIconViewParams
        cancelViewParams.rightMargin = newMargin
        buttonCancelView.layoutParams = cancelViewParams

        val startSearchTextParams = startSearchText.layoutParams as ConstraintLayout.LayoutParams
        startSearchTextParams.marginStart = requireContext().resources.getDimension(R.dimen.default_side_margin).toInt()
        startSearchText.layoutParams = startSearchTextParams

        // Handler() binds to the calling thread's looper. The history and results adapters are
        // rebuilt 300 ms later, not during the configuration callback itself.
        val handler = Handler()
        handler.postDelayed({
            searchHistoryView.resetAdapter()
            searchResultsView.refreshAdapter()
        }, 300L)
    }

    override fun initViews(view: View) {
        titleView = view.findViewById(R.id.title_search)
        // The container that openFragment shows and fills with child fragments.
        fragmentContainer = view.findViewById(R.id.frag_search_more_results_container)
        buttonCancelView = view.findViewById(R.id.button_cancel_view)
        searchIcon = view.findViewById(R.id.search_icon)
        searchEditText = view.findViewById(R.id.search_menu_text)
        constraintLayout = view.findViewById(R.id.search_menu_fragment)
        startSearchText = view.findViewById(R.id.start_search)
        searchHistoryView = view.findViewById(R.id.search_history_view)
        searchResultsView = view.findViewById(R.id.search_results_view)
        microphoneIcon = view.findViewById(R.id.mic_icon)
        divider = view.findViewById(R.id.divider)
    }

    override fun bindViews() {
        divider.setBackgroundColor(HaloSearchModule.get().searchMenuDividerColor)
        // The overlay covers the root view. It must exist before setLoadingVisible is called, so
        // presenter callbacks must come after bindViews.
        loadingStateManager = StateOverlay(requireContext(), rootView as ViewGroup, null)

        buttonCancelView.setText(HaloSearchModule.get().searchCancelLabel)

        searchIcon.setOnClickListener {
            searchEditText.requestFocus()
            ViewUtils.showKeyboard(searchEditText)
        }

        microphoneIcon.setOnClickListener {
            searchEditText.requestFocus()
            ViewUtils.showKeyboard(searchEditText)
            // Unlike the search icon, the microphone also asks the presenter to restart its
            // search.
            presenter.restartSearch()
        }

        titleView.text = HaloSearchModule.get().searchMenuTitleLabel
        startSearchText.setTextColor(HaloSearchModule.get().searchForButtonTextColor)

        buttonCancelView.setOnClickListener {
            closeSearch()
        }

        resetSearchField()
        // Captures both constraint states up front; animateSearchTransition only applies them and
        // never reads layouts again.
        searchLayout.clone(requireContext(), R.layout.search_menu_fragment)
        searchLayoutAlt.clone(requireContext(), R.layout.search_menu_fragment_alt)
        // Only the first focus while closed animates the opening. Once isSearchOpen is true,
        // losing focus (for example through hideKeyboard) does not close the search; only
        // closeSearch does.
        searchEditText.setOnFocusChangeListener { _, hasFocus ->
            // start search animation
            if (!isSearchOpen) animateSearchTransition(createFadeIn(animationDuration) as AlphaAnimation, hasFocus)
            if (hasFocus) {
                ViewUtils.showKeyboard(searchEditText)
                setSearchViewsVisible(historyVisible = true, resultsVisible = false)
            }
        }

        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            // The prompt label is a format string from HaloSearchModule with the current text as
            // its argument. Clearing the field hides it again. While the history's empty-state is
            // showing, both lists are hidden so only the prompt remains.
            override fun afterTextChanged(s: Editable) {
                if (searchEditText.text?.length == 0) {
                    startSearchText.visibility = View.GONE
                } else {
                    startSearchText.visibility = View.VISIBLE
                    val searchLabelFormat = String.format(HaloSearchModule.get().searchForLabel, searchEditText.text)
                    startSearchText.text = searchLabelFormat
                    if (!searchHistoryView.isEmptyHistoryHidden()) {
                        setSearchViewsVisible(historyVisible = false, resultsVisible = false)
                        startSearchText.visibility = View.VISIBLE
                    }
                }
            }
        })
        searchEditText.imeOptions = EditorInfo.IME_ACTION_SEARCH
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs after submitSearch.
        searchEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                submitSearch()
            }
            false
        }
        // Selecting a history entry fills the field and submits it straight away. Deleting one
        // puts it back in the field and refocuses without searching.
        searchHistoryView.setSearchHistoryViewListener(object : SearchHistoryView.SearchHistoryListener {
            override fun onItemSelected(item: String) {
                searchEditText.setText(item)
                submitSearch()
            }

            override fun onItemDeleted(item: String) {
                searchEditText.setText(item)
                searchEditText.requestFocus()
            }

            override fun onDragStarted() {
                hideKeyboard()
            }
        })
        startSearchText.setOnClickListener {
            submitSearch()
        }
        searchResultsView.setHomeActivityFragmentListener(listener)
        searchResultsView.setListener(SearchResultsListener(this))
    }

    /**
     * Holds the fragment explicitly because it is a nested, not inner, class. Each click runs
     * inside clickThrottle under its own key, sends a UserClickedOnSearchResult event, and for
     * content items runs the navigation through PcLoginFlow.runWhenLoggedIn with the item's
     * parental-block flag.
     */
    class SearchResultsListener(val fragment: SearchMenuFragment) : SearchResultsView.ResultsListener {
        override fun onPageEnd() {
        }

        override fun onChannelSelected(item: ChannelMetadata) {
            fragment.clickThrottle.throttleClick("channel") {
                AnalyticsEvent.UserClickedOnSearchResult.apply {
                    withParam("Channel")
                    sendTo(Screen.Search)
                }
                // Channels open inside this fragment's child container, not as a new activity.
                fragment.showDetailFragment(item.channelId)
            }
        }

        override fun onVodSelected(item: ContentItemVariant) {
            fragment.clickThrottle.throttleClick("VOD") {
                AnalyticsEvent.UserClickedOnSearchResult.apply {
                    withParam("VOD")
                    sendTo(Screen.Search)
                }
                PcLoginFlow.getInstance().runWhenLoggedIn(item.isParentalBlocked()) {
                    // Series go to the episode list. Every other VOD subtype opens details with
                    // the VOD type name.
                    if (item.contentSubType == ContentSubType.SERIES) EpisodesActivity.start(fragment.requireActivity() as CastBaseActivity, item.contentId)
                    else ContentDetailsActivity.Launcher.openDetails(fragment.requireActivity() as CastBaseActivity, item.contentId, ContentType.VOD.name)
                }
            }
        }

        override fun onMoreResultsSelected(item: ResultPage) {
            fragment.clickThrottle.throttleClick("moreResults") {
                fragment.openMoreResults(item)
            }
        }

        override fun onScrollStarted() {
            fragment.hideKeyboard()
        }

        override fun onFutureEpgSelected(item: ContentItemVariant) {
            fragment.clickThrottle.throttleClick("PastEPG") {
                AnalyticsEvent.UserClickedOnSearchResult.apply {
                    withParam("CatchUp")
                    sendTo(Screen.Search)
                }
                PcLoginFlow.getInstance().runWhenLoggedIn(item.isParentalBlocked()) {
                    ContentDetailsActivity.Launcher.openDetails(fragment.requireActivity() as CastBaseActivity, item.contentId, ContentType.PROGRAM.toString())
                }
            }
        }

        override fun onPastEpgSelected(item: ContentItemVariant) {
            fragment.clickThrottle.throttleClick("FutureEPG") {
                AnalyticsEvent.UserClickedOnSearchResult.apply {
                    withParam("LiveTV")
                    sendTo(Screen.Search)
                }
                PcLoginFlow.getInstance().runWhenLoggedIn(item.isParentalBlocked()) {
                    ContentDetailsActivity.Launcher.openDetails(fragment.requireActivity() as CastBaseActivity, item.contentId, ContentType.PROGRAM.toString())
                }
            }
        }
    }

    override fun setLoadingVisible(loading: Boolean) {
        loadingStateManager.setLoading(loading)
    }

    /**
     * The presenter's result callback. Showing results alone also hides the keyboard through
     * setSearchViewsVisible.
     */
    override fun showResults(searchResultsWrapper: SearchController.SearchResult) {
        AnalyticsEvent.UserSearched.sendTo(Screen.Search)
        setLoadingVisible(false)
        setSearchViewsVisible(false, true)
        searchResultsView.setResults(searchResultsWrapper)
    }

    private fun resetSearchField() {
        searchEditText.text?.clear()
        searchEditText.hint = HaloSearchModule.get().searchMenuFieldPlaceholder
    }

    /**
     * Sticky, so the last ReloadRequest posted before registration is delivered on registering, on
     * the main thread. Only a REFRESH whose reason is BOOKMARK_UPDATED refreshes here, and every
     * event still reaches super.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: ReloadRequest) {
        when (event.action) {
            ReloadRequest.ReloadAction.REFRESH -> {
                if (event.reason === ReloadRequest.ReloadReason.BOOKMARK_UPDATED) refreshBookmarks()
            }
            else -> {
            }
        }
        super.onMessageEvent(event)
    }

    /**
     * INVISIBLE, not GONE, so both lists keep their space and the constraints do not shift. Hiding
     * history also empties its adapter, and it must be refilled before it is shown again.
     */
    fun setSearchViewsVisible(historyVisible: Boolean, resultsVisible: Boolean) {
        searchHistoryView.visibility = if (historyVisible) View.VISIBLE else View.INVISIBLE
        if (!historyVisible) searchHistoryView.clearHistoryAdapter()
        searchResultsView.visibility = if (resultsVisible) View.VISIBLE else View.INVISIBLE
        if (resultsVisible) hideKeyboard()
    }

    /**
     * An empty query does nothing. Otherwise both lists stay hidden until showResults shows
     * the results.
     */
    private fun submitSearch() {
        // Require non-empty search query
        if (searchEditText.text?.length == 0) return

        // The direct call only hides the keyboard. hideKeyboard below also clears focus; that does
        // not close the search because the focus listener animates only while closed.
        ViewUtils.hideKeyboard(searchEditText)

        presenter.searchEpg(searchEditText.text.toString())
        hideKeyboard()
        searchResultsView.clearResults()
        setSearchViewsVisible(false, false)
    }

    override fun registerCast() {
        super.registerCast()
        // Brings the results list back to its saved scroll position.
        searchResultsView.restoreScrollState()
    }

    override fun unregisterCast() {
        super.unregisterCast()
        hideKeyboard()
    }

    override fun onVisibleResumed() {
        Screen.Search.send()
    }

    /**
     * Clears the results adapter and reloads the more-results page, if one was ever opened.
     */
    fun refreshBookmarks() {
        searchResultsView.clearAdapter()
        moreResultsFragment?.reloadResults()
    }

    override fun getPresenterClass(): Class<SearchPresenter> {
        return SearchPresenter::class.java
    }

    override fun onPageShown() {
        searchResultsView.refreshAdapter()

        // Child fragments are handled only while the search is open.
        if (isLoadingActive()) {
            val fragment = (childFragmentManager.findFragmentByTag(DETAIL_FRAGMENT_TAG) as PresenterFragment<*, *>?)
            // A tablet EPG fragment is popped and opened again for its channel
            if (fragment != null) {
                if (fragment is EpgTabletFragment) {
                    // The channel id is read before the pop, because the fragment is removed by
                    // it.
                    val channelId: Int = fragment.getChannelId()
                    // Animations are turned off only around the pop so the removal is not
                    // animated. The null name with POP_BACK_STACK_INCLUSIVE clears the whole child
                    // back stack.
                    fragment.disableAnimations()
                    childFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    fragment.enableAnimations()
                    // Reopens the channel, choosing the tablet or phone fragment by DeviceInfo.
                    showDetailFragment(channelId)
                } else {
                    fragment.onPageShown()
                }
            }
        }
    }

    /**
     * Always returns false. With a detail child, a loading-active child decides through its own
     * shouldBlockBack, whose result is ignored; otherwise one back-stack entry is popped. If
     * listener is set, it is made visible and the search stays open. Without a child, or with no
     * listener, the search closes.
     */
    override fun shouldBlockBack(): Boolean {
        val fragment = (childFragmentManager.findFragmentByTag(DETAIL_FRAGMENT_TAG) as PresenterFragment<*, *>?)
        if (fragment != null) {
            if (fragment.isLoadingActive()) fragment.shouldBlockBack() else childFragmentManager.popBackStack()
            listener?.let {
                it.setVisible(true)
                return false
            }
        }
        closeSearch()
        return false
    }

    override fun isLoadingActive(): Boolean {
        return isSearchOpen
    }

    /**
     * Passes readiness on to the child detail fragment, if there is one.
     */
    override fun onPageReady() {
        super.onPageReady()
        (childFragmentManager.findFragmentByTag(DETAIL_FRAGMENT_TAG) as PresenterFragment<*, *>?)?.onPageReady()
    }
    /**
     * Enter and exit both use the left-slide animation, and pop enter and pop exit both use the
     * right-slide one. The entry is added under DETAIL_FRAGMENT_TAG, which is also the tag that
     * onPageShown, shouldBlockBack and onPageReady look up.
     */
    fun openFragment(fragment: PresenterFragment<*, *>) {
        fragmentContainer.visibility = View.VISIBLE
        val transaction = childFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
                R.anim.fragment_slide_left_enter,
                R.anim.fragment_slide_left_enter,
                R.anim.fragment_slide_right_exit,
                R.anim.fragment_slide_right_exit
        )
        // replace leaves only one child in the container at a time; earlier ones stay reachable
        // through the back stack.
        transaction.replace(R.id.frag_search_more_results_container, fragment, DETAIL_FRAGMENT_TAG)
        transaction.addToBackStack(DETAIL_FRAGMENT_TAG)
        transaction.commit()
    }

    fun showDetailFragment(channelId: Int) {
        val fragment: PresenterFragment<*, *> = if (DeviceInfo.isTablet()) {
            EpgTabletFragment.newInstance(channelId)
        } else {
            EpgChannelFragment.newInstance(channelId, 0)
        }
        openFragment(fragment)
    }

    fun closeSearch() {
        // Two steps. If results exist but are hidden, for example because focusing showed history,
        // cancel brings them back. A second cancel clears the field, runs the closing transition,
        // hides both lists and clears the results.
        if (searchResultsView.visibility != View.VISIBLE && searchResultsView.hasVisibleResults()) {
            setSearchViewsVisible(false, true)
        } else {
            resetSearchField()
            // The transition runs only while the search is open, so open and close alternate.
            if (isSearchOpen) animateSearchTransition(createFadeOut(animationDuration) as AlphaAnimation, false)
            setSearchViewsVisible(historyVisible = false, resultsVisible = false)
            startSearchText.visibility = View.GONE
            searchResultsView.clearResults()
            listener?.showLoading()
        }
    }

    fun openMoreResults(item: ResultPage) {
        // The more-results page gets the current field text as its query, which may differ from
        // the submitted one if the field was edited since.
        val searchResultsFragment = SearchResultsFragment.newInstance(item, searchEditText.text.toString())
        openFragment(searchResultsFragment)
        moreResultsFragment = searchResultsFragment
    }

    fun hideKeyboard() {
        ViewUtils.hideKeyboard(searchEditText)
        searchEditText.clearFocus()
        // Clearing focus can change the field's size, so the constraint layout is asked to lay out
        // again.
        constraintLayout.requestLayout()
    }

    private fun animateSearchTransition(animation: AlphaAnimation, hasFocus: Boolean) {
        // The keyboard is hidden only when the transition runs for a focus loss.
        if (!hasFocus) {
            ViewUtils.hideKeyboard(searchEditText)
            hideKeyboard()
        }
        val fade = Fade()
        fade.interpolator = LinearInterpolator()
        fade.duration = animationDuration
        val changeBounds = ChangeBounds()
        changeBounds.interpolator = LinearInterpolator()
        changeBounds.duration = animationDuration
        val transitionSet = TransitionSet()
        val layout: ConstraintSet
        if (isTablet) {
            // Ordering is TOGETHER in both branches, so the fade and the bounds change run at the
            // same time whatever order they are added in.
            transitionSet.addTransition(changeBounds).addTransition(fade).setOrdering(TransitionSet.ORDERING_TOGETHER)
            layout = searchLayout
        } else {
            transitionSet.addTransition(fade).addTransition(changeBounds).setOrdering(TransitionSet.ORDERING_TOGETHER)
            layout = searchLayoutAlt
        }
        // beginDelayedTransition must come before applyTo; it captures the current bounds and
        // animates to the newly applied constraints. Swapping the order would jump without
        // animation.
        TransitionManager.beginDelayedTransition(constraintLayout, transitionSet)
        layout.applyTo(constraintLayout)
        // Trace: starting from false/false, the first focus applies searchLayoutAlt and sets both
        // flags to true. The next closeSearch applies searchLayout and resets both to false.
        isTablet = !isTablet
        isSearchOpen = !isSearchOpen
    }

    companion object {

        /**
         * Used both as the fragment tag and as the back-stack entry name.
         */
        const val DETAIL_FRAGMENT_TAG = "detail_frag"
        fun create(): SearchMenuFragment {
            return SearchMenuFragment()
        }
    }

    /**
     * A child reporting ready re-runs onPageShown, which refreshes the results and may re-open a
     * tablet EPG fragment.
     */
    override fun onChildReady() {
        onPageShown()
    }
}
