/*
 * Loads movie lists for a view, combining a genre choice with sort and watched-filter options that
 * start from saved preferences. Genre handlers build query parameters and pass them to loadMovies.
 * loadMovies adds the current sort and watched fields, keeps the parameters for later reloads, and
 * queries the lazily built interactor. Its callback then shows movies, an empty-state message or
 * an error on the view, if one is still attached.
 */
package com.telnono.itv.ui.movies.presenter

import com.telnono.itv.base.mvp.BaseModel
import com.telnono.itv.base.mvp.BasePresenter
import com.telnono.itv.halo.modules.HaloMoviesModule
import com.telnono.itv.network.ApiFactory
import com.telnono.itv.network.api.TrayApi
import com.telnono.itv.preferences.AppPreferences
import com.telnono.itv.ui.movies.MoviesParams
import com.telnono.itv.ui.movies.interactor.MoviesInteractor
import com.telnono.itv.ui.movies.view.MoviesView
import com.telnono.itv.utils.OptionLabels
import com.telnono.itv.views.filterbar.model.FilterItem

class MoviesPresenter : BasePresenter<MoviesView>() {

    /**
     * Each loadMovies call overwrites these, so later calls without arguments reuse the last sort
     * and filter.
     */
    private var sortOption: Int = AppPreferences.preferences.getInt("movies_sort_value", 0)
    private var filterOption: Int = AppPreferences.preferences.getInt("movies_filter_value", -1)
    private var filterParams: MoviesParams = MoviesParams()

    override fun getViewCallback(): BaseModel {
        return interactor
    }

    /**
     * Each branch starts from a new MoviesParams, so the previous genre is dropped while sort and
     * filter carry over through the loadMovies defaults.
     */
    fun onGenreSelected(genre: FilterItem) {
        // 0: all movies, 1: highlighted genre category, otherwise a single genre
        when (genre.type) {
            0 -> {
                loadMovies(MoviesParams(), showReload = false)
            }
            1 -> {
                loadMovies(MoviesParams(HaloMoviesModule.getInstance().getHighlightedGenreCategoryId()), showReload = false)
            }
            else -> {
                loadMovies(MoviesParams(genreId = genre.id), showReload = false)
            }
        }
    }

    fun applyStoredGenre(genres: List<FilterItem>) {
        // The stored value is a position in genres, so a stored 3 selects genres[3]; 0 means
        // nothing was saved, and the default load runs.
        if (AppPreferences.preferences.getInt("movies_genres_value", 0) != 0) {
            onGenreSelected(genres[AppPreferences.preferences.getInt("movies_genres_value", 0)])
        } else {
            loadMovies()
        }
    }

    fun loadMovies(params: MoviesParams = filterParams, sortId: Int = sortOption, filterId: Int = filterOption, onErrorMessage: String = HaloMoviesModule.getInstance().noDataForGenreMessage(), showReload: Boolean = true) {
        sortOption = sortId
        filterOption = filterId
        checkViewAttached()
        getView()?.showLoading(true)
        val orderField = OptionLabels.sortFields(sortId)
        val watchedField = OptionLabels.watchedFilter(filterId)

        // Index 0 of the sortFields result is the field name and index 1 is the order.
        params.sortField = orderField.get(0)
        params.sortOrder = orderField.get(1)
        params.watchedFilter = watchedField

        // Keeping these params lets a later loadMovies() with no arguments repeat the same query.
        filterParams = params

        interactor.getMovies(params) {
            // If no view is attached, run is skipped and the result is dropped.
            getView()?.run {
                showLoading(false)
                val movies = it.data
                when {
                    movies.isNullOrEmpty().not() -> showMovies(it.data)
                    it.error == null -> when {
                        // A no-filtered-results view is shown when either sort or filter
                        // differs from its default (0 and -1); otherwise the generic message is
                        // used.
                        sortOption != 0 || filterOption != -1 -> getView()?.showNoFilteredResults()
                        else -> showMessage(onErrorMessage, showReload)
                    }
                    else -> showError(it.error)
                }
            }
        }
    }

    val interactor: MoviesInteractor by lazy {
        val trayRepository = ApiFactory.create(TrayApi::class.java)
        MoviesInteractor(trayRepository)
    }
}
