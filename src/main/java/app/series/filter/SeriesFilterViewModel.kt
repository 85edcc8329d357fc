/*
 * Builds the series browse screen's query from a saved sort value and a saved filter choice,
 * fetches pages of series through SeriesTrayUseCase, and posts the results or a message to the
 * base view model's live data. onInit must run first, because it creates the lateinit params
 * model, interactor and filter option list that fetchSeries reads. The filter options hold one
 * entry per package module followed by the two kids entries, so what a filter means depends on
 * where selectedIndex falls in that list. Each fetch stores its sort value, filter index and
 * params back into the view model, so later page loads reuse them.
 */
package app.series.filter

import app.content.model.ContentSelection
import app.details.tabs.DetailsTabItem
import app.epg.genre.GenreItem
import app.halo.core.defaultError
import app.presentation.base.DialogMessage
import app.prefs.PrefsHelper
import app.series.tray.SeriesTrayUseCase
import app.ui.list2.MediaBrowseViewModel
import app.ui.series.SeriesParamsModel
import app.util.buildSortOrder
import app.util.buildSubscriptionFilter
import app.util.childrenLabelFor
import nl.briberel.halo.dtos.modules.HaloSeriesModule
import nl.briberel.halo.dtos.modules.HaloVODContentModule

class SeriesFilterViewModel : MediaBrowseViewModel<ContentSelection, DetailsTabItem>() {

    override fun onInit() {
        paramsModel = SeriesParamsModel()

        // Both values are restored from user preferences, with 0 and -1 used when nothing was
        // saved.
        scrollOffset = PrefsHelper.userPrefs.getInt("series_sort_value", 0)
        selectedIndex = PrefsHelper.userPrefs.getInt("series_filters_value", -1)

        seriesInteractor = SeriesTrayUseCase()

        editorials = hashMapOf()

        // Each package module becomes an option whose id equals its position, and the two kids
        // entries take filterOptions.size as their id, so ids stay equal to list indexes.
        filterOptions = packageModules.mapIndexed { index, module -> GenreItem(index, module.displayName, gaText = module.gaTag ?: "") }.toMutableList()
        // The last two options are the kids filters (exclude, include)
        filterOptions.add(GenreItem(filterOptions.size, HaloSeriesModule.getInstance().filterOptionExcludeKids, gaText = "Kinderen"))
        filterOptions.add(GenreItem(filterOptions.size, HaloSeriesModule.getInstance().filterOptionIncludeKids, gaText = "Kids"))

        // A saved index outside the option range falls back to no filter.
        if (selectedIndex >= filterOptions.size) {
            selectedIndex = -1
        }

    }

    lateinit var paramsModel: SeriesParamsModel
    lateinit var seriesInteractor: SeriesTrayUseCase
    /**
     * Paging entry point: it keeps the current sort value, filter index and params and changes
     * only the requested range.
     */
    override fun load(from: Int, to: Int) {
        fetchSeries(from = from, to = to)
    }
    lateinit var filterOptions: MutableList<GenreItem>

    /**
     * The defaults request the first page, for example items 0 to 19 when the page size is 20.
     * Passing a new scrollOffset or selectedIndex also changes the saved state for later pages.
     */
    fun fetchSeries(params: SeriesParamsModel = paramsModel, scrollOffset: Int = this.scrollOffset, selectedIndex: Int = this.selectedIndex, from: Int = 0, to: Int = getPageSize() - 1) {
        this.scrollOffset = scrollOffset
        this.selectedIndex = selectedIndex
        params.from = from
        params.to = to

        val orderBy = buildSortOrder(scrollOffset)

        val isChildFilter = childrenLabelFor(selectedIndex, filterOptions.size, 1)

        val filterSubscription = buildSubscriptionFilter(selectedIndex, packageModules)

        // The first two elements of the sort array give the order and sort fields, and the first
        // two of the subscription array give the subscription filter and packages.
        params.orderBy = orderBy[0]
        params.sortBy = orderBy[1]
        // Only the last two indexes set a kids filter. With three package modules there are five
        // options, so index 3 sets excludeFilter, index 4 sets includeFilter, and any other index
        // leaves both null.
        params.excludeFilter = if (this.selectedIndex == filterOptions.size - 2) {
            isChildFilter
        } else null
        params.includeFilter = if (this.selectedIndex == filterOptions.size - 1) {
            isChildFilter
        } else null
        params.filterSubscription = filterSubscription[0]
        params.packages = filterSubscription[1]

        paramsModel = params

        // The loading flag is raised and lowered only for a first-page request, so later page
        // loads run without it.
        if (from == 0) {
            mutableLoading.postValue(true)
        }

        seriesInteractor.run(paramsModel) {
            // Results that arrive when no view is attached are dropped.
            view ?: return@run
            if (from == 0) {
                mutableLoading.postValue(false)
            }
            // A non-empty page is appended with its total, or with -1 when the total is missing.
            // An empty page shows the default error when the result carries an error, and the
            // no-genres message otherwise.
            if (!it.data?.first.isNullOrEmpty()) {
                appendItems(it.data?.first ?: arrayListOf(), it.data?.second ?: -1)
            } else if (it.error != null) {
                mutableMessages.postValue(DialogMessage(
                        HaloSeriesModule.getInstance().errorList.defaultError().title,
                        HaloSeriesModule.getInstance().errorList.defaultError().errorMessage, true, true))
            } else {
                mutableMessages.postValue(DialogMessage(
                        HaloSeriesModule.getInstance().errorList.defaultError().title,
                        HaloVODContentModule.get().noGenresFilter, true, false))
            }
        }

    }

    /**
     * Sort options are numbered 0 to 4 in list order, with the first marked selected initially.
     */
    val sortOptions = listOf(
            GenreItem(0, HaloSeriesModule.getInstance().sortOptionNewestFirst, isSelected = true),
            GenreItem(1, HaloSeriesModule.getInstance().sortOptionRatingDesc),
            GenreItem(2, HaloSeriesModule.getInstance().sortOptionRatingAsc),
            GenreItem(3, HaloSeriesModule.getInstance().sortOptionTitleAsc),
            GenreItem(4, HaloSeriesModule.getInstance().sortOptionTitleDesc))
}
