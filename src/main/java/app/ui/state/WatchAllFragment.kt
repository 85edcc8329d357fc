/*
 * Shows a grid of mood items loaded by MoodsViewModel and opens a BaseWatchAllFragment for a
 * clicked item in a child container that takes the grid's place. bindViews sets up the header and
 * builds the grid, observePresenter feeds loaded items into the adapter and drives the loader and
 * empty page from presenter events, and onConfigChangedEvent rebuilds the grid with the column
 * count for the new configuration. Child pages are added under one tag built from this fragment's
 * tag, and the find methods use that tag so shouldBlockBack can dismiss the open child and show
 * the grid again. The grid's scroll position survives state saves under LAYOUT_IDENTIFIER.
 */
package app.ui.state

import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.content.model.CarouselType
import app.moods.carousel.MoodsCarouselAdapter
import app.moods.viewmodel.MoodsViewModel
import app.moods.viewmodel.MoodsViewModelFactory
import app.presentation.base.ViewAction
import app.presentation.base.ViewModelMarker
import app.ui.animation.integer
import app.ui.base.BaseFragment
import app.ui.base.LoadingStateHost
import app.ui.base.PresenterFragment
import app.ui.decoration.GridSpacingDecoration
import app.ui.empty.RefreshListener
import app.ui.overlay.EmptyStateView
import app.ui.watchall.ItemSpacingDecoration
import app.ui.watchall.BaseWatchAllFragment
import app.util.clearItemDecorations
import app.util.lifecycle.nonNullObserve
import com.telfort.mobile.android.R
import nl.briberel.app.ui.epg.view.EpgHeaderView

class WatchAllFragment : PresenterFragment<MoodsViewModel, ViewModelMarker>(), ViewModelMarker {

    /**
     * Each click logs the item's label to analytics for Screen.WatchAll, then opens a child page
     * built from the item's watchAllUrl and label, with VOD_CAROUSEL chosen when item.enabled() is
     * true and LIVE_CAROUSEL otherwise.
     */
    private val adapter = MoodsCarouselAdapter { item ->
        val event = AnalyticsEvent.MoodsItemInCarouselClick
        event.withParam(item.label)
        event.sendTo(Screen.WatchAll)
        showFragment(BaseWatchAllFragment.create(
            if (item.enabled()) CarouselType.VOD_CAROUSEL else CarouselType.LIVE_CAROUSEL,
            item.watchAllUrl,
            item.label
        ))
    }

    private lateinit var loadingStateManager: EmptyStateView
    private lateinit var recyclerView: RecyclerView
    private lateinit var headerView: EpgHeaderView

    override fun onConfigChangedEvent(newConfig: Configuration?) {
        super.onConfigChangedEvent(newConfig)

        // Nothing is rebuilt when items are null or empty, so the grid keeps its current layout
        // until data arrives.
        val items = presenter.items.value?.takeIf { it.isNotEmpty() } ?: return

        // A new GridLayoutManager is made because columnCount is read from resources and can
        // differ in the new configuration.
        recyclerView.layoutManager = GridLayoutManager(context, columnCount)
        recyclerView.adapter = adapter
        // The method clears the old decorations first, so repeated config changes do not stack
        // spacing.
        addItemDecorations()
        updateColumnCount()
        setSideMargins()
        adapter.submitList(items)
    }

    override fun onViewRestoredHook(savedInstanceState: Bundle?) {
        super.onViewRestoredHook(savedInstanceState)
        savedInstanceState?.let {
            // Reads back the layout manager state stored by onSaveState under the same key, which
            // restores the scroll position.
            recyclerView.layoutManager?.onRestoreInstanceState(it.getParcelable<Parcelable>(LAYOUT_IDENTIFIER))
        }
    }

    override fun onSaveState(outState: Bundle?) {
        super.onSaveState(outState)
        // If no layout manager is attached, a null value is stored and restoring then passes null.
        outState?.putParcelable(LAYOUT_IDENTIFIER, recyclerView.layoutManager?.onSaveInstanceState())
    }

    override fun observePresenter() {
        presenter.actionEventsLive.nonNullObserve(viewLifecycleOwner) { result ->
            when (result) {
                // Only the two loading actions are handled; every other ViewAction is ignored
                // here.
                ViewAction.LOADING_ON -> loadingStateManager.animateLoader(true)
                ViewAction.LOADING_OFF -> loadingStateManager.animateLoader(false)
                else -> {
                }
            }
        }
        presenter.items.nonNullObserve(viewLifecycleOwner) { loadedItems -> adapter.submitList(loadedItems) }

        presenter.messagesLive.nonNullObserve(viewLifecycleOwner) { message ->
            if (message.acknowledged) {
                loadingStateManager.hideEmptyPage()
            } else {
                // An unacknowledged message fills the empty page; showCloseButton hides the reload
                // button and cancelable hides the error image, and the loader is hidden so it does
                // not cover the message.
                loadingStateManager.showEmptyPage()
                loadingStateManager.setTitleText(message.title)
                loadingStateManager.setDetailText(message.description)
                loadingStateManager.setReloadButtonHidden(message.showCloseButton)
                loadingStateManager.setErrorImageHidden(message.cancelable)
                loadingStateManager.hideLoadingView()
            }
        }
    }

    override fun initViews(view: View) {
        // Views are looked up on rootView, which must be a ViewGroup because the empty state view
        // is attached to it.
        recyclerView = rootView.findViewById(R.id.recyclerView)
        headerView = rootView.findViewById(R.id.headerView)
        loadingStateManager = EmptyStateView(
            requireContext(),
            rootView as ViewGroup,
            hasHeader = false,
            listener = object : RefreshListener() {
                override fun onRetry() {
                    // Retry reloads the moods, and the results come back through the observers set
                    // in observePresenter.
                    presenter.loadMoods()
                }
            }
        ).apply {
            setDefaultBackground()
        }
    }

    // Shows the grid again and closes the child fragment, if one is shown
    override fun shouldBlockBack(): Boolean {
        // The grid is made visible on every back press, including when no child is open.
        onVisibilityChanged(View.VISIBLE)
        // Both lookups use the same tag; a PresenterFragment match is tried first and the
        // LoadingStateHost match only when that fails.
        val child = findBaseFragment()?.apply {
            dismissFragment(this)
            this@WatchAllFragment.onVisibleResumed()
        } ?: findPageFragment()?.apply {
            dismissFragment(this)
            this@WatchAllFragment.onVisibleResumed()
        }

        // Back is blocked only when a child fragment was found and dismissed.
        return child != null
    }

    override fun getLayoutResource(): Int = R.layout.watchall_fragment

    override fun getPresenterClass(): Class<MoodsViewModel> = MoodsViewModel::class.java

    override fun createViewModelProvider(): ViewModelProvider {
        // The page argument set by newInstance goes to the factory, with an empty string when
        // arguments or PAGE are absent.
        val factory = MoodsViewModelFactory(arguments?.getString(PAGE, "").orEmpty())
        return ViewModelProvider(this, factory)
    }

    override fun bindViews() {
        val title = arguments?.getString(TITLE, "").orEmpty()
        headerView.apply {
            setTitle(title)
            chevronIcon.visibility = View.GONE
            backButton.setOnClickListener { requireActivity().onBackPressed() }
        }

        // showFragment uses fragmentContainer, so bindViews must run before any item can be
        // opened.
        fragmentContainer = rootView.findViewById(R.id.frag_home_container)

        bindMediaRouteButton(headerView.castButton)
        recyclerView.layoutManager = GridLayoutManager(context, columnCount)
        recyclerView.adapter = adapter
        addItemDecorations()
        updateColumnCount()
        setSideMargins()
    }

    fun showFragment(fragment: BaseFragment) {
        onVisibilityChanged(View.GONE)
        fragmentContainer.visibility = View.VISIBLE

        childFragmentManager.beginTransaction().run {
            // The four arguments are enter, exit, pop enter and pop exit animations, in that
            // order.
            setCustomAnimations(
                R.anim.fragment_slide_left_enter,
                R.anim.fragment_slide_left_enter,
                R.anim.fragment_slide_right_exit,
                R.anim.fragment_slide_right_exit
            )
            // The tag has to match the one read by findPageFragment and findBaseFragment; for a
            // fragment tagged "moods" it is "moods_fragment_frag", and for a null tag it becomes
            // "null_fragment_frag".
            replace(
                R.id.frag_home_container,
                fragment,
                this@WatchAllFragment.getTag() + "_fragment_frag"
            )
            addToBackStack(this@WatchAllFragment.getTag() + "_fragment_frag")
            also {
                it.commit()
            }
        }
    }

    fun setSideMargins() {
        (recyclerView.layoutParams as ConstraintLayout.LayoutParams).apply {
            resources.getDimensionPixelSize(R.dimen.default_side_margin).also {
                rightMargin = it
                leftMargin = it
            }
        }
    }

    fun addItemDecorations() {
        recyclerView.clearItemDecorations()

        // Both decorations take columnCount, so they must be rebuilt whenever the column count
        // changes.
        recyclerView.addItemDecoration(GridSpacingDecoration(0, spanCount = columnCount))
        recyclerView.addItemDecoration(ItemSpacingDecoration(columnCount, R.dimen.grid_space))
    }

    fun findPageFragment(): LoadingStateHost? {
        val fragment = childFragmentManager.findFragmentByTag(this@WatchAllFragment.getTag() + "_fragment_frag")
        return if (fragment is LoadingStateHost) {
            fragment
        } else null
    }

    fun findBaseFragment(): PresenterFragment<*, *>? {
        val fragment = childFragmentManager.findFragmentByTag(this@WatchAllFragment.getTag() + "_fragment_frag")
        return if (fragment is PresenterFragment<*, *>) {
            fragment
        } else null
    }

    /**
     * While the child is still loading, it gets the back press and stays open, and true is
     * returned; otherwise the result of popping the child back stack is returned.
     */
    fun dismissFragment(pageFragment: LoadingStateHost): Boolean =
        if (pageFragment.isLoadingActive()) {
            pageFragment.shouldBlockBack()
            true
        } else {
            popChildBackStack()
        }

    val columnCount: Int
        get() = requireContext().integer(R.integer.moods_columns)

    fun updateColumnCount() {
        (recyclerView.layoutManager as? GridLayoutManager)?.spanCount = columnCount
    }

    companion object {
        private const val PAGE = "PAGE"
        private const val TITLE = "TITLE"
        /**
         * Bundle key for the grid's saved layout manager state.
         */
        private const val LAYOUT_IDENTIFIER = "LAYOUT"

        fun newInstance(
            page: String,
            title: String
        ): WatchAllFragment {
            val watchAllFragment = WatchAllFragment()

            // PAGE later selects the view model's page in createViewModelProvider, and TITLE
            // becomes the header title in bindViews.
            Bundle()
                .apply {
                    putString(PAGE, page)
                    putString(TITLE, title)
                }
                .run { watchAllFragment.arguments = this }

            return watchAllFragment
        }
    }
}
