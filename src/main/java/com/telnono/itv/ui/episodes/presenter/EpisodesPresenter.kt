/*
 * Loads a series in two steps. contentLoader fetches the series with its seasons and genres, then
 * trayLoader fetches one season's episodes by seasonId. loadSeasonEpisodes searches the seasons
 * list that the first step fills, so before loadEpisodes succeeds every season number leads to
 * showEmpty.
 */
package com.telnono.itv.ui.episodes.presenter

import com.telnono.itv.base.mvp.BaseModel
import com.telnono.itv.base.mvp.BasePresenter
import com.telnono.itv.network.RetroFitUtil
import com.telnono.itv.network.api.ContentApi
import com.telnono.itv.network.api.TrayApi
import com.telnono.itv.network.vo.Season
import com.telnono.itv.ui.episodes.loader.ContentEpisodesLoader
import com.telnono.itv.ui.episodes.loader.TrayEpisodesLoader
import com.telnono.itv.ui.series.view.SeriesView

class EpisodesPresenter : BasePresenter<SeriesView>() {

    override fun getViewCallback(): BaseModel {
        return contentLoader
    }

    private val contentApi = RetroFitUtil.create(ContentApi::class.java)
    private val trayApi = RetroFitUtil.create(TrayApi::class.java)

    private val contentLoader = ContentEpisodesLoader(contentApi)
    private val trayLoader = TrayEpisodesLoader(trayApi)
    /**
     * Seasons are only appended, never cleared, and find returns the first entry with a matching
     * number.
     */
    private var seasons = mutableListOf<Season>()

    private var genres: List<String> = mutableListOf()

    fun loadEpisodes(seriesId: Long) {
        checkViewAttached()
        view?.setLoading(true)
        contentLoader.load(seriesId) {
            view?.setLoading(false)
            if (it.result != null) {
                view?.showEpisodes(it.result)
                seasons.addAll(it.result.seasons)
                genres = it.result.genres
                // The first season loads at once. With no seasons the empty state is shown.
                val firstSeason = seasons.firstOrNull()
                if (firstSeason != null) loadSeasonEpisodes(firstSeason.season) else view?.showEmpty()
            } else {
                view?.showError(it.error)
            }
        }
    }

    fun loadSeasonEpisodes(seasonNumber: Int) {
        // Seasons are matched by their display number, but the tray request uses the season's
        // seasonId.
        val season = seasons.find { it.season == seasonNumber }
        if (season != null) {
            trayLoader.load(season.seasonId) {
                val result = it.result
                if (result != null) {
                    // The season's pictureUrl is shown together with the loaded episodes. A null
                    // result shows the empty state rather than an error, unlike the series load.
                    view?.showPictures(season.pictureUrl, result)
                } else {
                    view?.showEmpty()
                }
            }
        } else {
            view?.showEmpty()
        }
    }

}
