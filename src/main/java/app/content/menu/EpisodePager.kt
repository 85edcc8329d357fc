/*
 * Pages through a show's episodes in ranges of pageSize, asking LoadEpisodesInteractor for one
 * range at a time and passing each page to the caller's callbacks. loadNextPage blocks overlapping
 * or finished loads and takes its range from pageRange. loadEpisodes fetches the show's seasons
 * through EpisodesLoader once, while none are known, and then loadPage picks the season id for
 * fetchEpisodes. onPageLoaded updates the counters that the next range and isNearEnd read. reset
 * raises a generation counter so that replies to requests sent before a reload are dropped.
 */
package app.content.menu

import app.catalog.content.ContentItemVariant
import app.content.loaders.EpisodesLoader
import app.detail.loaders.LoadEpisodesInteractor
import app.presentation.base.BaseViewModel
import kotlin.math.min
import nl.briberel.core.interactor.contentdetails.LoadEpisodesInteractorParam
import nl.briberel.network.dtos.items.EpisodesModel
import nl.briberel.network.dtos.items.Season

/**
 * TV Content Pager
 */
open class EpisodePager() : BaseViewModel() {

    // view actions
    private val items: MutableList<ContentItemVariant> = mutableListOf()

    // load actions
    private var loadedPageCount: Int = 0
    private var loadedItemCount: Int = 0
    private var loading: Boolean = false
    /**
     * Raised by reset and captured by each request; a reply whose captured value no longer matches
     * is ignored.
     */
    private var generation: Int = 0

    lateinit var episodeModel: EpisodesModel
    lateinit var genres: List<String>

    // to remember previous
    private var totalCount: Int = -1
    /**
     * First total reported since construction; reset leaves it alone, and loadSeason uses it as
     * the upper episode bound, still -1 if no page has loaded yet.
     */
    private var initialTotal: Int = -1

    // just some number :)
    private val pageSize: Int = 100

    var parentId: Long = -1
    var showId: Long = -1

    /**
     * -1 means no season is chosen, and loadPage then uses the first season.
     */
    var selectedSeason: Int = -1
    var seasons: List<Season> = ArrayList()

    /**
     * No operation callback
     */
    private object NoOpCallback : Function0<Unit> {
        /**
         * Just an empty body
         */
        override fun invoke() = Unit
    }

    fun reload(
        season: Int,
        onSuccess: (List<ContentItemVariant>) -> Unit,
        onFailure: () -> Unit
    ) {
        // Runs before the new request is sent, so that request captures the new generation and its
        // range starts again at episode 0.
        reset()
        selectedSeason = season
        loadNextPage(season, onSuccess, onFailure)
    }

    fun loadSeason(
        season: Int,
        onSuccess: (List<ContentItemVariant>) -> Unit,
        onFailure: () -> Unit
    ) {
        // A season number not found in seasons falls back to id 0; this path changes neither the
        // paging counters nor the loading flag.
        val seasonId = seasons.find { it.season == season }?.seasonId ?: 0
        val param = LoadEpisodesInteractorParam(seasonId, 0, initialTotal)
        LoadEpisodesInteractor().run(param) {
            val response = it.data
            if (response != null) {
                val (episodes, _) = response
                onSuccess.invoke(ArrayList(episodes.resultObj?.containers ?: emptyList()))
            } else {
                onFailure.invoke()
            }
        }
    }

    private fun loadEpisodes(
        episodeFrom: Int,
        episodeTo: Int,
        onSuccess: (List<ContentItemVariant>) -> Unit,
        onFailure: () -> Unit
    ) {
        // Seasons are fetched only while the list is empty; if that fetch fails, loading is
        // cleared so a later loadNextPage can try again.
        if (this.seasons.isEmpty()) {
           EpisodesLoader().run(showId) {
               it.data?.let { episodeModel ->
                   this.episodeModel = episodeModel
                   seasons = episodeModel.seasons
                   genres = episodeModel.genres
                   loadPage(episodeFrom, episodeTo, onSuccess, onFailure)
               } ?: run {
                   loading = false
                   onFailure()
               }
           }
        } else {
            loadPage(episodeFrom, episodeTo, onSuccess, onFailure)
        }
    }

    /**
     * Returns whether current position is near the end of content
     *
     * @param position Current item position
     * @return true when current position is near the end of items
     */
    fun isNearEnd(position: Int): Boolean = position >= (loadedItemCount / 2) - 2

    /**
     * Loads next page data
     */
    fun loadNextPage(
        season: Int = selectedSeason,
        onSuccess: (List<ContentItemVariant>) -> Unit,
        onFailure: () -> Unit = NoOpCallback
    ) {
        selectedSeason = season

        // While a request is in flight, further calls return without calling either callback.
        if (loading) {
            return
        }

        // totalCount stays -1 until a page arrives after reset, so the first call always goes
        // ahead.
        if (loadedItemCount >= totalCount && totalCount != -1) {
            return
        }

        loading = true

        // 0, 100 ...200, 300 ...
        val (episodeFrom, episodeTo) = pageRange()

        loadEpisodes(episodeFrom, episodeTo, onSuccess, onFailure)

    }

    /**
     * Loads a page of episodes of the selected season, or of the first season when none is selected.
     */
    private fun loadPage(
        episodeFrom: Int,
        episodeTo: Int,
        onSuccess: (List<ContentItemVariant>) -> Unit,
        onFailure: () -> Unit
    ) {
        val seasonId = if (selectedSeason != -1) {
            seasons.find { it.season == selectedSeason }?.seasonId ?: 0
        } else {
            seasons.first().seasonId
        }
        fetchEpisodes(seasonId, episodeFrom, episodeTo, onSuccess, onFailure)
    }

    private fun fetchEpisodes(
        seasonId: Long,
        episodeFrom: Int,
        episodeTo: Int,
        onSuccess: (List<ContentItemVariant>) -> Unit,
        onFailure: () -> Unit
    ) {
        val param = LoadEpisodesInteractorParam(seasonId, episodeFrom, episodeTo)
        val requestGeneration = generation
        LoadEpisodesInteractor().run(param) {
            // A reply to a request sent before the latest reset returns here, leaving counters,
            // flag and callbacks untouched.
            if (requestGeneration != generation) return@run
            loading = false
            val response = it.data
            if (response != null) {
                val (episodes, total) = response
                val containers = episodes.resultObj?.containers ?: emptyList()
                // Counters are updated before onSuccess, so a callback that calls isNearEnd or
                // loadNextPage sees the new page counted.
                onPageLoaded(containers, total)

                onSuccess.invoke(
                    ArrayList(episodes.resultObj?.containers ?: emptyList())
                )
            } else {
                onFailure.invoke()
            }
        }
    }

    /**
     * Handles loaded item information
     *
     * @param loadedItems List of newly loaded Tv Content models
     * @param total Total number of items
     */
    private fun onPageLoaded(loadedItems: List<ContentItemVariant>, total: Int) {

        // counters
        loadedPageCount ++
        loadedItemCount += loadedItems.count()

        // total count
        totalCount = total
        if (initialTotal == -1) {
            initialTotal = total
        }
    }

    /**
     * Returns start and end of episodes to handle
     *
     * @return Pair of (from, to)
     */
    private fun pageRange(): Pair<Int, Int> =
        Pair(
            (0 + (pageSize * loadedPageCount)),
            if (totalCount != -1) {
                // With pageSize 100, the first page asks for 0..99; after one page with a total of
                // 150 it asks for 100..min(150, 199), that is 100..150.
                min(totalCount, ((pageSize * loadedPageCount) + (pageSize - 1)))
            } else {
                ((pageSize * loadedPageCount) + (pageSize - 1))
            }
        )


    /**
     * Resets Tv content data
     */
    protected fun reset() {
        loading = false
        // Any reply still pending now carries an older generation and is discarded in
        // fetchEpisodes.
        generation++
        loadedPageCount = 0
        totalCount = -1
        loadedItemCount = 0
    }
}
