/*
 * Drives a paged movie browse screen. It restores sort, filter and genre selections from user
 * preferences, builds the option lists, and turns the current selections into request parameters
 * for MoviesTrayInteractor. onInit must run before load, applyParams or isSeriesOnly, because it
 * sets the lateinit fields they read. Each applyParams call rebuilds the parameters and then posts
 * the loaded page, an error dialog or a no-results dialog through the base class's live data. In
 * the series-only view, configured editorial blocks are inserted into each page at grid positions
 * derived from page size and column count.
 */
package app.movies.viewmodel

import app.content.model.ContentViewModel
import app.content.model.EditorialCellViewModel
import app.epg.genre.GenreItem
import app.agama.FeatureFlag
import app.halo.core.defaultError
import app.movies.tray.MoviesTrayInteractor
import app.presentation.base.DialogMessage
import app.presentation.base.ViewModelMarker
import app.ui.list2.MediaBrowseViewModel
import app.ui.movies.MoviesParamsModel
import app.prefs.PrefsHelper
import app.util.DeviceInfo
import app.util.childrenLabelFor
import app.util.buildSortOrder
import app.util.buildSubscriptionFilter
import nl.briberel.halo.dtos.modules.HaloMoviesModule
import nl.briberel.halo.dtos.modules.HaloVODContentModule
import nl.briberel.halo.dtos.modules.core.HaloEditorialBlock
import nl.briberel.halo.dtos.modules.core.HaloGenreModule
import nl.briberel.halo.dtos.modules.core.HaloPackageModule

class MoviesListViewModel : MediaBrowseViewModel<ContentViewModel, ViewModelMarker>() {

    private lateinit var paramsModel: MoviesParamsModel
    private lateinit var moviesInteractor: MoviesTrayInteractor

    /**
     * Index 0 is all genres and index 1 is the highlighted genre, with configured genres sorted by
     * name from index 2; applyParams branches on exactly these positions.
     */
    lateinit var genresOptions: List<GenreItem>
        private set
    /**
     * One entry per package module followed by an exclude-kids entry, so the last index is always
     * the kids option.
     */
    lateinit var filterOptions: List<GenreItem>
        private set
    /**
     * Fixed list of five sort choices with ids 0 to 4; the first starts selected.
     */
    val sortOptions: List<GenreItem> = mutableListOf(GenreItem(0, HaloMoviesModule.get().sortOptionNewestFirst, isSelected = true),
            GenreItem(1, HaloMoviesModule.get().sortOptionRatingDesc),
            GenreItem(2, HaloMoviesModule.get().sortOptionRatingAsc),
            GenreItem(3, HaloMoviesModule.get().sortOptionTitleAsc),
            GenreItem(4, HaloMoviesModule.get().sortOptionTitleDesc))

    override fun toItemList(items: List<ContentViewModel>): List<ContentViewModel> {
        if(isSeriesOnly()) {
            val itemsPage = ArrayList(items)
            // Insert the editorial blocks of the current page at their configured grid positions
            editorials[pageCount - 1]?.forEach {
                // Row within the page times column count gives the first cell of that row; e.g.
                // pageSize 20 and 4 columns give 5 rows, so position 7 maps to (6 % 5) * 4 = 4.
                val topMargin = ((it.position - 1) % (getPageSize() / getColumnCount())) * getColumnCount()
                val extraMargin = if (DeviceInfo.isTablet() && !it.isLeftAligned()) 2 else 0
                // minOf caps the index at the list size so a short last page never throws; blocks
                // were sorted by position in onInit, so earlier insertions shift later ones in
                // order.
                itemsPage.add(minOf(topMargin + extraMargin, itemsPage.size),
                        EditorialCellViewModel(it.contentEndpath,
                                it.contentType,
                                it.phoneImage,
                                it.tabletImage,
                                it.title, it.description, it.isLeftAligned()))
            }
            return itemsPage
        }
        return items
    }

    fun isSeriesOnly(): Boolean {
        // With IMDB_RATING on, only the filter string decides; otherwise it holds only when no
        // filter, subgenre or highlighted genre is set, the sort index is 0 and no filter is
        // selected (-1).
        return if (FeatureFlag.IMDB_RATING.isEnabled()) {
            paramsModel.filter == "Serie"
        } else {
            (paramsModel.filter == null && paramsModel.subgenresList == null && paramsModel.highlightedGenreCategoryId == null && scrollOffset == 0 && selectedIndex == -1)
        }
    }

    override fun onInit() {
        paramsModel = MoviesParamsModel()
        // The filter index uses -1 for none; it and the genre position are reset below if they no
        // longer fit the rebuilt option lists.
        scrollOffset = PrefsHelper.userPrefs.getInt("movies_sort_value", 0)
        selectedIndex = PrefsHelper.userPrefs.getInt("movies_filters_value", -1)
        lastPosition = PrefsHelper.userPrefs.getInt("movies_genres_value", 0)
        val sortedList: MutableList<GenreItem> = mutableListOf(GenreItem(0,
                HaloMoviesModule.get().allGenresOptionLabel,
                "",
                isSelected = true),
                GenreItem(1, HaloMoviesModule.get().highligtedGenreOptionLabel))
        sortedList.addAll(HaloMoviesModule.get().genreList.sortedWith(GenreNameComparator()).mapIndexed { index, it -> GenreItem(index + 2, it.displayName, it.subgenresList) })
        genresOptions = sortedList

        val modifiedEditorialsList = HaloMoviesModule.get().editorialBlocks.sortedWith(EditorialPositionComparator())
        // Blocks are keyed by page index: with rows = pageSize / columnCount, position p lands on
        // page (p - 1) / rows, so position 7 with 5 rows goes to page 1.
        editorials = modifiedEditorialsList.groupBy { (it.position - 1) / (getPageSize() / getColumnCount()) }

        lastPosition = if (lastPosition >= genresOptions.size) 0 else lastPosition

        filterOptions = packageModules.mapIndexed { index, it: HaloPackageModule ->
            GenreItem(index, it.displayName, gaText = it.gaTag ?: "")
        }.toMutableList()
        (filterOptions as MutableList<GenreItem>).add(GenreItem(filterOptions.size, HaloMoviesModule.get().filterOptionExcludeKids,
                gaText = "Kinderen"))

        if (filterOptions.size <= selectedIndex) {
            selectedIndex = -1
        }

        moviesInteractor = MoviesTrayInteractor()
    }

    override fun load(from: Int, to: Int) {
        applyParams(from = from, to = to)
    }

    /**
     * Defaults keep the current selections and request the first page; the values are stored back
     * so later load calls for further pages reuse them.
     */
    fun applyParams(scroll: Int = scrollOffset, selected: Int = selectedIndex, position: Int = lastPosition, from: Int = 0, to: Int = getPageSize() - 1) {
        scrollOffset = scroll
        selectedIndex = selected
        lastPosition = position

        paramsModel = MoviesParamsModel().apply {
            this.from = from
            val sortOrder = buildSortOrder(scroll)
            val genre = childrenLabelFor(selected, filterOptions.size)
            val subscrFilter = buildSubscriptionFilter(selected, packageModules).toMutableList()
            // Position 0 requests the "Film" subgenre, 1 the highlighted category, and higher
            // positions that genre's subgenres plus ",Film"; the filter always carries "Serie".
            if (FeatureFlag.IMDB_RATING.isEnabled()) {
                when {
                    position <= 0 -> subgenresList = "Film"
                    position == 1 -> highlightedGenreCategoryId = HaloMoviesModule.get().highlightedGenreCategoryId
                    else -> subgenresList = "${genresOptions[position].subgenresList},Film"
                }
                this.orderBy = sortOrder[0]
                this.sortBy = sortOrder[1]
                this.filter = if (genre != null) "$genre,Serie" else "Serie"
            } else {
                when {
                    // Here position 0 sets no genre parameter at all.
                    position > 0 -> when (position) {
                        1 -> highlightedGenreCategoryId = HaloMoviesModule.get().highlightedGenreCategoryId
                        else -> subgenresList = genresOptions[position].subgenresList
                    }
                }
                this.orderBy = sortOrder[0]
                this.sortBy = sortOrder[1]
                this.filter = genre
            }
            this.filterSubscription = subscrFilter[0]
            this.packages = subscrFilter[1]
            // The loading flag is toggled only for the first page, so appending later pages does
            // not show the spinner.
            if (from == 0) mutableLoading.value = true
            this.to = to
        }

        moviesInteractor.run(paramsModel) {
            if (from == 0) mutableLoading.value = false
            // Non-empty data is appended with its total, or -1 when the total is missing; an error
            // shows the default error dialog, and an empty result without error shows the
            // no-genres message.
            if (it.data?.first.isNullOrEmpty().not()) {
                appendItems(it.data?.first ?: ArrayList(), it.data?.second ?: -1)
            } else if (it.error != null) {
                mutableMessages.value = DialogMessage(HaloMoviesModule.get().errorList.defaultError().title,
                        HaloMoviesModule.get().errorList.defaultError().errorMessage, true, true)
            } else {
                mutableMessages.value = DialogMessage(HaloMoviesModule.get().errorList.defaultError().title, HaloVODContentModule.get().noGenresFilter, true, false)
            }
        }
    }

    /**
     * Elements are cast to HaloGenreModule, so the comparator only works on lists of that type.
     */
    private class GenreNameComparator<T> : Comparator<T> {
        override fun compare(a: T, b: T): Int {
            return compareValues(((a as HaloGenreModule).displayName), ((b as HaloGenreModule).displayName))
        }
    }

    /**
     * Elements are cast to HaloEditorialBlock and ordered by ascending position.
     */
    private class EditorialPositionComparator<T> : Comparator<T> {
        override fun compare(a: T, b: T): Int {
            return compareValues(((a as HaloEditorialBlock).position), ((b as HaloEditorialBlock).position))
        }
    }
}
