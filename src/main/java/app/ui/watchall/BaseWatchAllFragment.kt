/*
 * Base screen that shows a titled list of watch-all items, switchable between grid and list
 * layout, using a view model and adapter that each subclass supplies. On view creation it builds
 * the view model and binds the recycler and header views. It then wires the header's toggle, back
 * and cast buttons and starts observing the view model's LiveData. A view-mode change re-applies
 * decorations, span count and side margins; content lists go to the adapter; loading and toolbar
 * state drive an empty-state overlay. The layout manager's scroll state is saved to and restored
 * from the bundle, and a companion factory picks the concrete screen by carousel type.
 */
package app.ui.watchall

import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.content.model.CarouselType
import app.content.model2.ContentModel
import app.login.pc.PcLoginFlow
import app.ui.base.BaseFragment
import app.ui.base.LoadingStateHost
import app.ui.decoration.GridSpacingDecoration
import app.ui.empty.RefreshListener
import app.ui.grid.span.SpanSizes
import app.ui.overlay.EmptyStateView
import app.ui.toggle.adapter.ToggleListAdapter
import app.ui.watchall.LayoutMode.GRID
import app.ui.watchall.LayoutMode.LIST
import app.ui.watchall.viewmodel.GridContentViewModel
import app.util.DeviceInfo
import app.util.clearItemDecorations
import app.util.lifecycle.UnhandledContentObserver
import app.util.lifecycle.nonNullObserve
import com.telfort.mobile.android.R
import app.ui.base.CastBaseActivity
import nl.briberel.app.ui.details.ContentDetailsActivity
import nl.briberel.app.ui.epg.view.EpgHeaderView
import nl.briberel.app.ui.episodes.EpisodesActivity
import nl.briberel.halo.dtos.modules.HaloErrorScreenModule

abstract class BaseWatchAllFragment<O, T : WatchAllItem, VM : GridContentViewModel<O, T>, A : ToggleListAdapter<T>> : BaseFragment(), LoadingStateHost {

    private lateinit var recyclerView: RecyclerView
    private lateinit var headerView: EpgHeaderView
    private lateinit var viewModel: VM
    private lateinit var loadingStateManager: EmptyStateView

    /**
     * Order matters: the view model must exist before setupHeader and observeViewModel read it,
     * and bindViews must run first because setupHeader uses the recycler and header views.
     */
    override fun onCreatedView(view: View) {
        super.onCreatedView(view)
        viewModel = createViewModel()

        bindViews()
        setupHeader()
        observeViewModel()
    }

    override fun onConfigChangedEvent(configuration: Configuration) {
        super.onConfigChangedEvent(configuration)

        // With a non-empty list, a fresh GridLayoutManager and adapter are installed so the span
        // count fits the new configuration, then the mode-dependent layout is re-applied and the
        // items are resubmitted; a null or empty list leaves the recycler untouched.
        viewModel.contentItems.value?.let { items ->
            if (items.isNotEmpty()) {
                recyclerView.layoutManager = GridLayoutManager(context, getSpanCount(currentToggleStatus))
                recyclerView.adapter = createAdapter()
                updateItemDecorations(currentToggleStatus)
                updateSpanCount(currentToggleStatus)
                updateMargins(currentToggleStatus)
                onToggleStatusChanged(currentToggleStatus)
                createAdapter().submitList(items)
            }
        }
    }

    override fun onViewRestoredHook(savedInstanceState: Bundle?) {
        super.onViewRestoredHook(savedInstanceState)
        // Restores the scroll state saved under LAYOUT_MANAGER_STATE; a null bundle or a missing
        // entry is ignored.
        savedInstanceState?.let { state ->
            state.getParcelable<Parcelable>("LAYOUT_MANAGER_STATE")?.let {
                recyclerView.layoutManager?.onRestoreInstanceState(it)
            }
        }
    }

    override fun onSaveState(outState: Bundle?) {
        super.onSaveState(outState)

        // Stores the layout manager's state for onViewRestoredHook; with no layout manager a null
        // value is stored under the key.
        outState?.let { state ->
            state.putParcelable(
                "LAYOUT_MANAGER_STATE",
                recyclerView.layoutManager?.onSaveInstanceState()
            )
        }
    }

    override fun isLoadingActive(): Boolean {
        // Loading counts as active whenever this fragment's child fragment manager has any
        // back-stack entry.
        return childFragmentManager.backStackEntryCount > 0
    }

    private fun updateMargins(toggleStatus: LayoutMode) {
        val params: ConstraintLayout.LayoutParams =
            recyclerView.layoutParams as ConstraintLayout.LayoutParams
        // Grid mode uses default_side_margin on both sides, while list mode runs edge to edge with
        // zero margins; the existing params object is changed in place.
        val sideMargins =
            when (toggleStatus) {
                GRID -> {
                    resources.getDimensionPixelSize(R.dimen.default_side_margin)
                }
                LIST -> {
                    0
                }
            }
        params.rightMargin = sideMargins
        params.leftMargin = sideMargins
    }

    private fun updateItemDecorations(toggleStatus: LayoutMode) {
        // Clearing first keeps repeated toggles from stacking decorations; the zero-spacing
        // GridSpacingDecoration is added in both modes, and only grid mode adds
        // ItemSpacingDecoration with grid_space.
        recyclerView.clearItemDecorations()

        recyclerView.addItemDecoration(GridSpacingDecoration(0, spanCount = getSpanCount(toggleStatus)))

        if (toggleStatus == GRID) {
            recyclerView.addItemDecoration(ItemSpacingDecoration(
                getSpanCount(toggleStatus),
                R.dimen.grid_space
            ))
        }
    }

    override fun shouldBlockBack(): Boolean {
        // Pops any child entry at once and returns false, so the back press still goes ahead.
        childFragmentManager.popBackStackImmediate()
        return false
    }

    private fun observeViewModel() {
        // The header icon shows the toggled state only in list mode; the subclass hook runs before
        // the adapter receives the new mode.
        viewModel.viewMode.nonNullObserve(viewLifecycleOwner) { toggleStatus ->
            headerView.setToggleIcon(toggleStatus == LIST)
            updateItemDecorations(toggleStatus)
            updateSpanCount(toggleStatus)
            updateMargins(toggleStatus)
            onToggleStatusChanged(toggleStatus)
            createAdapter().toggleStatus = toggleStatus
        }

        viewModel.isLoading.nonNullObserve(viewLifecycleOwner) { loadingState ->
            loadingStateManager.animateLoader(loadingState)
        }

        viewModel.contentItems.nonNullObserve(viewLifecycleOwner) { contentItems ->
            onToggleStatusChanged(currentToggleStatus)
            createAdapter().submitList(contentItems)
        }

        viewModel.toolbarState.nonNullObserve(viewLifecycleOwner) {
            // An acknowledged state hides the overlay; otherwise the empty page shows the
            // ERROR_TITLE and ERROR_DESCRIPTION arguments, or empty text if they are absent, hides
            // the reload button when showCloseButton is set and the image when cancelable is set.
            if (it.acknowledged) {
                loadingStateManager.hideEmptyPage()
            } else {
                loadingStateManager.run {
                    showEmptyPage()
                    setTitleText(arguments?.getString("ERROR_TITLE", "") ?: "")
                    setDetailText(arguments?.getString("ERROR_DESCRIPTION", "") ?: "")
                    setReloadButtonHidden(it.showCloseButton)
                    setErrorImageHidden(it.cancelable)
                    hideLoadingView()
                }
            }
        }

        viewModel.navigationEvents.observe(viewLifecycleOwner, UnhandledContentObserver {
            // A navigation event delivered to this observer makes the activity handle a back
            // press.
            requireActivity().onBackPressed()
        })
    }

    private fun bindViews() {
        recyclerView = rootView.findViewById(R.id.recyclerView)
        headerView = rootView.findViewById(R.id.headerView)
    }

    protected val currentToggleStatus: LayoutMode
        get() = viewModel.viewMode.value ?: GRID

    protected fun getRecyclerView(): RecyclerView = recyclerView

    protected fun getViewModel(): VM = viewModel

    abstract fun getSpanConfig(): SpanSizes

    /**
     * Empty hook that subclasses may override; it runs on mode changes, on configuration changes
     * with content, and on every content update.
     */
    protected open fun onToggleStatusChanged(toggleStatus: LayoutMode) {

    }

    private fun setupHeader() {
        // The toggle button asks the view model to switch mode, and the back button triggers the
        // activity's back press.
        headerView.run {
            setTitle(arguments?.getString("TITLE", "") ?: "")
            chevronIcon.visibility = View.GONE
            setToggleButton(true, View.OnClickListener {
                getViewModel().toggleViewMode()
            })
            backButton.setOnClickListener {
                requireActivity().onBackPressed()
            }
            bindMediaRouteButton(castButton)
        }

        // Retry hides the overlay before asking the view model to refresh, so the loader or new
        // error state can show.
        loadingStateManager = EmptyStateView(requireContext(), rootView as ViewGroup, false, object :
            RefreshListener() {
            override fun onRetry() {
                loadingStateManager.hideEmptyPage()
                getViewModel().refresh()
            }
        }).apply {
            setDefaultBackground()
        }

        // The recycler starts as a grid sized for the mode current at setup time.
        recyclerView.run {
            layoutManager =
                GridLayoutManager(this@BaseWatchAllFragment.context, getSpanCount(currentToggleStatus))
            adapter = createAdapter()
        }
    }

    abstract fun createViewModel(): VM

    abstract fun createAdapter(): A

    override fun getLayoutResource() = R.layout.watchall_fragment

    protected fun getSpanCount(toggleStatus: LayoutMode): Int {
        // List mode uses getColumnStart; grid mode uses getRowEnd on a landscape tablet,
        // getColumnEnd on any other tablet and getRowStart otherwise.
        return if (toggleStatus == LIST) {
            getSpanConfig().getColumnStart()
        } else {
            if (DeviceInfo.isTablet() && DeviceInfo.isLandscape()) {
                getSpanConfig().getRowEnd()
            } else if (DeviceInfo.isTablet()) {
                getSpanConfig().getColumnEnd()
            } else {
                getSpanConfig().getRowStart()
            }
        }
    }

    /**
     * Only takes effect when the layout manager is a GridLayoutManager; otherwise nothing changes.
     */
    private fun updateSpanCount(toggleStatus: LayoutMode) {
        (recyclerView.layoutManager as? GridLayoutManager)?.spanCount =
            getSpanCount(toggleStatus)
    }

    /**
     * Opens content only after the login flow allows it. The host activity must be a CastBaseActivity
     * or the cast throws.
     */
    protected fun onItemClick(item: T) {
        PcLoginFlow.getInstance().runWhenLoggedIn(item.isLive) {
            // GROUP_OF_BUNDLES content opens the episodes screen by content id; any other type
            // opens the details screen with the id and the type's string form.
            if (item.contentType.type == ContentModel.ContentType.GROUP_OF_BUNDLES) {
                EpisodesActivity.start(
                    requireActivity() as CastBaseActivity,
                    item.contentType.contentId
                )
            } else {
                ContentDetailsActivity.openDetails(
                    requireActivity() as CastBaseActivity,
                    item.contentType.contentId,
                    item.contentType.type.toString()
                )
            }
        }
    }

    companion object {
        /** Picks the watch-all screen that matches the carousel type. */
        fun create(
            type: CarouselType,
            uri: String,
            title: String,
            errorTitle: String = HaloErrorScreenModule.get().title,
            errorDescription: String = HaloErrorScreenModule.get().error
        ): BaseWatchAllFragment<*, *, *, *> {
            // Vod carousels are checked first, then continue-watching; every other type falls back
            // to the live screen.
            return when {
                type.isVodCarousel -> WatchAllVodFragment.newInstance(
                    uri,
                    title,
                    errorTitle,
                    errorDescription
                )
                type.isContinueWatching() -> WatchAllFragment.newInstance(
                    uri,
                    title,
                    errorTitle,
                    errorDescription
                )
                else -> WatchAllLiveFragment.newInstance(
                    uri,
                    title,
                    errorTitle,
                    errorDescription
                )
            }
        }
    }
}
