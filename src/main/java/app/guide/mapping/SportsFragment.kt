/*
 * Shows a sports screen with a header, a genre filter bar and a vertical list of editorial blocks
 * from SportsCarouselPresenter, plus an overlay for loading and error states. The presenter's
 * combinedResult builds the list adapter, errorData drives the overlay, and genreIndex keeps the
 * filter bar selection in step. Choosing a genre or pressing retry turns the loader on and calls
 * into the presenter, and the new state comes back through those observers. Taps on a "more" link
 * or an editorial item open a child fragment in the detail container and add it to the back stack.
 */
package app.guide.mapping

import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.events.Screen
import app.feed.item.MoreItem
import app.guide.mapping.MoreSportsFragment
import app.content.model.CarouselType
import app.epg.genre.GenreItem
import app.presentation.base.DialogMessage
import app.presentation.base.ViewModelMarker
import app.ui.base.PresenterFragment
import app.ui.decoration.GridSpacingDecoration
import app.ui.empty.RefreshListener
import app.ui.overlay.EmptyStateView
import app.ui.sports.editorial.EditorialSpacingDecoration
import app.ui.sports.editorial.SportsEditorialAdapter
import app.ui.watchall.BaseWatchAllFragment
import app.util.clearItemDecorations
import app.util.lifecycle.nonNullObserve
import com.telfort.mobile.android.R
import nl.briberel.app.ui.epg.view.EpgHeaderView
import nl.briberel.app.views.filterbar.SportsFilterBar
import nl.briberel.halo.dtos.modules.HaloErrorScreenModule
import nl.briberel.halo.dtos.modules.HaloSportsModule

class SportsFragment : PresenterFragment<SportsCarouselPresenter, ViewModelMarker>(), ViewModelMarker {
    private lateinit var recyclerView: RecyclerView
    private lateinit var headerView: EpgHeaderView
    private lateinit var filterBar: SportsFilterBar
    /**
     * Created in bindViews rather than initViews, so every use of it, including the observers and
     * the configuration handler, depends on bindViews having already run; a lateinit read before
     * that throws.
     */
    private lateinit var loadingStateManager: EmptyStateView

    override fun onConfigChangedEvent(configuration: Configuration) {
        super.onConfigChangedEvent(configuration)
        // Recreate the layout manager but keep the scroll position
        val parcelable = recyclerView.layoutManager?.onSaveInstanceState()
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.layoutManager?.onRestoreInstanceState(parcelable)
        // The old adapter is dropped first, so if combinedResult has no value yet the list stays
        // empty until the observer supplies one.
        recyclerView.adapter = null
        presenter.combinedResult.value?.let {
            // The pair's first and second values become the adapter's data; "more" taps open
            // MoreSportsFragment under DETAIL_FRAG, and editorial taps go to onEditorialClick.
            recyclerView.adapter = SportsEditorialAdapter(
                it.first, it.second,
                { title: String, moreItems: MoreItem -> replaceDetailFragment(DETAIL_FRAG, MoreSportsFragment.newInstance(title, moreItems.url)) },
                ::onEditorialClick
            )
            configureRecyclerView()
        }
        // Reapplies the last error state so the overlay matches the rebuilt list.
        presenter.errorData.value?.let { updateLoadingState(it) }
    }

    override fun onVisibleResumed() {
        Screen.Sports.send()
    }

    override fun observePresenter() {
        super.observePresenter()
        // Each new result stops the loader and builds a fresh layout manager and adapter. Unlike
        // onConfigChangedEvent, it does not carry the scroll position over.
        presenter.combinedResult.nonNullObserve(viewLifecycleOwner) {
            loadingStateManager.animateLoader(false)
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            recyclerView.adapter = SportsEditorialAdapter(
                it.first,
                it.second,
                { title: String, moreItems: MoreItem -> replaceDetailFragment(DETAIL_FRAG, MoreSportsFragment.newInstance(title, moreItems.url)) },
                ::onEditorialClick
            )
            configureRecyclerView()
        }
        presenter.errorData.nonNullObserve(viewLifecycleOwner) { updateLoadingState(it) }
        presenter.genreIndex.nonNullObserve(viewLifecycleOwner) { filterBar.setSelectedGenre(it) }
    }

    override fun initViews(view: View) {
        recyclerView = view.findViewById(R.id.recyclerView)
        headerView = view.findViewById(R.id.headerView)
        filterBar = view.findViewById(R.id.filterBar)
        fragmentContainer = view.findViewById(R.id.detailContainer)
    }

    override fun getPresenterClass(): Class<SportsCarouselPresenter> {
        return SportsCarouselPresenter::class.java
    }

    /**
     * While isLoadingActive is true, back pops the top child fragment at once, tells the presenter
     * the genre preference changed, and returns true so the press goes no further. Otherwise it
     * returns false and the press is handled as usual.
     */
    override fun shouldBlockBack(): Boolean {
        if (isLoadingActive()) {
            childFragmentManager.popBackStackImmediate()
            presenter.onGenrePreferenceChanged()
            return true
        }
        return false
    }

    override fun bindViews() {
        val chevronIcon = headerView.chevronIcon
        chevronIcon.visibility = View.GONE
        headerView.backButton.setOnClickListener { requireActivity().onBackPressed() }
        headerView.setTitle(HaloSportsModule.get().screenTitleLabel)

        bindMediaRouteButton(headerView.castButton)
        // The overlay is attached to rootView with RetryAction as its listener, and it starts with
        // the loader running because no data has arrived yet.
        loadingStateManager = EmptyStateView(requireContext(), rootView as ViewGroup, listener = RetryAction())
        loadingStateManager.apply {
            setErrorImageHidden(true)
            setBackClickAction { requireActivity().onBackPressed() }
            setHeaderTitle(HaloSportsModule.get().screenTitleLabel)
            animateLoader(true)
        }
        // Must come after loadingStateManager is created, because the filter callback uses it.
        observeFilterBar()
    }

    private fun configureRecyclerView() {
        // This runs on every result and every configuration change, so clearing first stops the
        // decorations from stacking up.
        recyclerView.clearItemDecorations()
        recyclerView.addItemDecoration(GridSpacingDecoration())
        // The lambda reads presenter.isBlocksEmpty each time the decoration asks, not once when
        // the decoration is created.
        recyclerView.addItemDecoration(EditorialSpacingDecoration { !presenter.isBlocksEmpty })
    }

    private fun updateLoadingState(errorContainerDialogMessage: DialogMessage) {
        // An acknowledged message only hides the empty page. Otherwise the loader stops and the
        // page shows the message's title and description, with the reload button and error image
        // visibility taken from showCloseButton and cancelable.
        if (errorContainerDialogMessage.acknowledged) loadingStateManager.hideEmptyPage()
        else {
            loadingStateManager.animateLoader(false)
            loadingStateManager.apply {
                showEmptyPage()
                setTitleText(errorContainerDialogMessage.title)
                setDetailText(errorContainerDialogMessage.description)
                setReloadButtonHidden(errorContainerDialogMessage.showCloseButton)
                setErrorImageHidden(errorContainerDialogMessage.cancelable)
                hideLoadingView()
            }
        }
    }

    private fun onEditorialClick(title: String, url: String) {
        // The editorial path is passed on without a leading slash
        val editorialPath = if (url[0] == '/') url.substring(1) else url
        // Opens a LIVE_CAROUSEL watch-all list for that path. Its error title and label come from
        // HaloErrorScreenModule and HaloSportsModule.
        replaceDetailFragment(
            EDITORIAL_FRAG,
            BaseWatchAllFragment.create(
                CarouselType.LIVE_CAROUSEL,
                editorialPath,
                title,
                HaloErrorScreenModule.get().title,
                HaloSportsModule.get().editorialErrorLabel
            )
        )
    }

    private fun applyFilter(genre: GenreItem) {
        presenter.selectGenre(genre.id)
    }

    private fun clearFilters() {
        filterBar.dismissPopup()
        presenter.showError()
    }

    private fun observeFilterBar() {
        // For each chosen genre, the callback turns the loader on, passes the genre id to
        // presenter.selectGenre, then dismisses the popup and calls presenter.showError, in that
        // order.
        filterBar.setGenreOptions(presenter.genres) {
            loadingStateManager.animateLoader(true)
            applyFilter(it)
            clearFilters()
        }
    }

    private fun replaceDetailFragment(tag: String, fragment: Fragment) {
        // The container is shown before the transaction. replace swaps out any detail fragment
        // already there, and the tag also names the back stack entry, so back or shouldBlockBack's
        // pop returns to the previous state.
        fragmentContainer.visibility = View.VISIBLE
        childFragmentManager.beginTransaction().apply {
            setCustomAnimations(
                R.anim.fragment_slide_left_enter,
                R.anim.fragment_slide_left_enter,
                R.anim.fragment_slide_right_exit,
                R.anim.fragment_slide_right_exit
            )
            replace(R.id.detailContainer, fragment, tag)
            addToBackStack(tag)
            commit()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutResource(): Int {
        return R.layout.sports_fragment
    }

    inner class RetryAction : RefreshListener() {
        /**
         * Calls showError, restarts the loader and then fetchBlocks. The outcome arrives later
         * through the combinedResult and errorData observers.
         */
        override fun onRetry() {
            presenter.showError()
            loadingStateManager.animateLoader(true)
            presenter.fetchBlocks()
        }
    }

    companion object {
        /**
         * Each tag serves as both the fragment tag and the back stack entry name in
         * replaceDetailFragment.
         */
        private const val DETAIL_FRAG = "detail_frag"
        private const val EDITORIAL_FRAG = "editorial_frag"
        fun newInstance() = SportsFragment()
    }
}
