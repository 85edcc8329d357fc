/*
 * Configures the generic MediaBrowseFragment for series. It names the layout and the
 * SeriesFilterViewModel presenter, takes the title and picker labels from HaloSeriesModule, and in
 * initViews binds the views the base class works through. The top picker lists the presenter's
 * filterOptions and the recent picker lists its sortOptions. Choosing either one re-fetches series
 * through the presenter, and choosing a series opens its episodes.
 */
package app.ui.series

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.analytics.events.Screen
import app.content.model.ContentSelection
import app.content.model.ContentViewModel
import app.details.tabs.DetailsTabItem
import app.epg.genre.GenreItem
import app.series.filter.SeriesFilterViewModel
import app.ui.base.CastBaseActivity
import app.ui.list2.MediaBrowseFragment
import com.telfort.mobile.android.R
import nl.briberel.app.ui.epg.view.EpgHeaderView
import nl.briberel.app.ui.episodes.EpisodesActivity
import nl.briberel.app.views.filterbar.MediaFilterBar
import nl.briberel.halo.dtos.modules.HaloSeriesModule

class SeriesFragment : MediaBrowseFragment<DetailsTabItem, ContentSelection, SeriesFilterViewModel>(),
    DetailsTabItem {

    override lateinit var recyclerView: RecyclerView
    override lateinit var headerView: EpgHeaderView
    override lateinit var filterBar: MediaFilterBar
    override fun getLayoutResource() = R.layout.series_fragment
    override fun getPresenterClass() = SeriesFilterViewModel::class.java
    override val contentType = Screen.Series
    /**
     * These label getters read HaloSeriesModule on every access instead of caching, so they always
     * return the module's current values.
     */
    override val title: String
        get() = HaloSeriesModule.getInstance().seriesTitleField
    override val recentLabels: Pair<String, String>
        get() = Pair(
            HaloSeriesModule.getInstance().sortOptionLabel,
            HaloSeriesModule.getInstance().sortOptionTitle
        )

    override val topLabels: Pair<String, String>
        get() = Pair(
            HaloSeriesModule.getInstance().filterPickerLabel,
            HaloSeriesModule.getInstance().filterTitleLabel
        )

    companion object SeriesFragmentFactory {
        fun newInstance() = SeriesFragment()
    }

    private lateinit var placeholder: ViewGroup

    private lateinit var details: FrameLayout

    /**
     * All the lateinit view fields, including the ones behind recyclerContainer and
     * contentContainer, are set only here, so those properties throw if read before initViews
     * runs.
     */
    override fun initViews(view: View) {
        recyclerView = view.findViewById(R.id.recyclerView)
        headerView = view.findViewById(R.id.headerView)
        filterBar = view.findViewById(R.id.filterBar)
        placeholder = view.findViewById(R.id.placeholder)
        details = view.findViewById(R.id.details)
    }

    override val recyclerContainer: ViewGroup get() = placeholder

    override val contentContainer: FrameLayout
        get() = details

    override val topItems: List<GenreItem>
        get() = presenter.filterOptions

    override val recentItems: List<GenreItem>
        get() = presenter.sortOptions

    override fun onItemClick(item: ContentViewModel) {
        // Assumes the host activity is a CastBaseActivity; the cast throws otherwise.
        EpisodesActivity.start(requireActivity() as CastBaseActivity, item.id)
    }

    override fun onVisibleResumed() {
        Screen.Series.send()
    }

    /**
     * A filter choice passes its id as selectedIndex, while a sort choice below passes its id as
     * scrollOffset.
     */
    override fun onTopItemClick(item: GenreItem) {
        presenter.fetchSeries(selectedIndex = item.id)
    }

    override fun onRecentItemClick(item: GenreItem) {
        presenter.fetchSeries(scrollOffset = item.id)
    }
}
