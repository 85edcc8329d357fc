/*
 * Sets up the media browse screen for movies. It finds its views in initViews and hands them to
 * the base through overridden properties, and it supplies three option lists from the
 * MoviesListViewModel presenter with labels from HaloMoviesModule. A tap in each list calls
 * presenter.applyParams with a different named argument. A tap on a content item opens the details
 * activity. The view properties are lateinit and set only in initViews, so reading them before it
 * runs throws.
 */
package app.ui.movies

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.analytics.events.Screen
import app.content.model.ContentViewModel
import app.content.model.ContinueWatchingViewModel
import app.epg.genre.GenreItem
import app.halo.core.defaultError
import app.movies.viewmodel.MoviesListViewModel
import app.presentation.base.ViewModelMarker
import app.ui.base.CastBaseActivity
import app.ui.list2.MediaBrowseFragment
import com.telfort.mobile.android.R
import nl.briberel.app.ui.details.ContentDetailsActivity
import nl.briberel.app.ui.epg.view.EpgHeaderView
import nl.briberel.app.views.filterbar.MediaFilterBar
import nl.briberel.halo.dtos.modules.HaloMoviesModule

class MoviesFragment : MediaBrowseFragment<ViewModelMarker, ContentViewModel, MoviesListViewModel>(), ViewModelMarker {

    companion object {
        fun newInstance() = MoviesFragment()
    }

    override lateinit var headerView: EpgHeaderView
    override lateinit var filterBar: MediaFilterBar
    override lateinit var recyclerView: RecyclerView

    private val logTag by lazy { "MoviesFragment" }

    private lateinit var placeholder: ViewGroup
    private lateinit var details: FrameLayout

    override val recyclerContainer: ViewGroup get() {
        return placeholder
    }

    override val contentContainer: FrameLayout get() {
        return details
    }

    /**
     * Expects a ContinueWatchingViewModel, since its position and content type name are what
     * openDetails receives.
     */
    override fun onItemClick(item: ContentViewModel) {
        ContentDetailsActivity.openDetails(
            activity as CastBaseActivity,
            (item as ContinueWatchingViewModel).position,
            item.contentType.name
        )
    }

    /**
     * Top items are the filter options, so the tapped id goes in as selected.
     */
    override fun onTopItemClick(item: GenreItem) {
        presenter.applyParams(selected = item.id)
    }

    override fun onVisibleResumed() {
        Screen.Movies.send()
    }

    /**
     * Featured items are the genre options; their id is passed as position.
     */
    override fun onFeaturedItemClick(item: GenreItem) {
        presenter.applyParams(position = item.id)
    }

    /**
     * Recent items are the sort options; their id is passed as scroll.
     */
    override fun onRecentItemClick(item: GenreItem) {
        presenter.applyParams(scroll = item.id)
    }

    override fun getLayoutResource() = R.layout.movies_fragment

    override fun initViews(containerView: View) {
        recyclerView = containerView.findViewById(R.id.moviesRecyclerView)
        headerView = containerView.findViewById(R.id.moviesHeaderView)
        filterBar = containerView.findViewById(R.id.filterBar)
        placeholder = containerView.findViewById(R.id.placeholder)
        details = containerView.findViewById(R.id.details)
    }

    /**
     * Names the presenter type, matching the third type argument of the base class.
     */
    override fun getPresenterClass(): Class<MoviesListViewModel> {
        return MoviesListViewModel::class.java
    }

    /**
     * While loading is active, this pops the child back stack and returns true; otherwise it
     * returns false and does nothing else.
     */
    override fun shouldBlockBack(): Boolean {
        if (isLoadingActive()) {
            popChildBackStack()
            return true
        }

        return false
    }

    override val contentType: Screen get() {
        return Screen.Movies
    }

    override val genre: String get() {
        return HaloMoviesModule.get().errorList.defaultError().title
    }

    override val category: String get() {
        return HaloMoviesModule.get().errorList.defaultError().errorMessage
    }

    override val topItems: List<GenreItem> get() {
        return presenter.filterOptions
    }

    /**
     * HaloMoviesModule.get() is called on every read of these label getters, as for title and
     * recentLabels, so the fragment stores none of them.
     */
    override val topLabels: Pair<String, String> get() {
        return Pair(
            HaloMoviesModule.get().filterPickerLabel,
            HaloMoviesModule.get().filterTitleLabel
        )
    }

    override val featuredItems: List<GenreItem> get() {
        return presenter.genresOptions
    }

    override val title: String get() {
        return HaloMoviesModule.get().moviesTitleLabel
    }

    override val recentItems: List<GenreItem> get() {
        return presenter.sortOptions
    }

    override val recentLabels: Pair<String, String> get() {
        return Pair(
            HaloMoviesModule.get().sortPickerLabel,
            HaloMoviesModule.get().sortPickerTitle
        )
    }
}
