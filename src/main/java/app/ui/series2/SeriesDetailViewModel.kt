/*
 * Builds the episode list for a series detail screen on top of the paging inherited from
 * EpisodePager, and publishes it through LiveData for the view to observe. loadEpisodes resets
 * paging, fetches a page and prepends a header and a season selector built from the inherited
 * episodeModel, selectedSeason and seasons. loadMoreEpisodes appends later pages to the list
 * already posted. changeSeason stores selectedSeason before reloading, so the rebuilt selector
 * shows the new season. Loading indicators go through mutableActionEvents and error dialogs
 * through mutableMessages.
 */
package app.ui.series2

import androidx.lifecycle.LiveData
import app.content.menu.EpisodePager
import app.feed.item.FeedItem
import app.halo.core.defaultError
import app.presentation.base.DialogMessage
import app.presentation.base.ViewAction
import app.ui.detail.view.SeasonEpisodeView
import app.ui.detail.view.SeasonSelectorView
import app.ui.episodes.model.EpisodesHeader
import androidx.lifecycle.MutableLiveData
import nl.briberel.halo.dtos.modules.HaloSeriesModule

class SeriesDetailViewModel : EpisodePager() {
    /**
     * Elements are FeedItem? so that header, selector and episode rows share one list; a null list
     * means nothing has been posted yet.
     */
    private val mutableEpisodes = MutableLiveData<MutableList<FeedItem?>?>()
    val episodes: LiveData<MutableList<FeedItem?>?> = mutableEpisodes

    /**
     * The default reuses the stored showId, which is how changeSeason reloads the same show.
     */
    fun loadEpisodes(showId: Long = this.showId) {
        this.showId = showId
        mutableActionEvents.postValue(ViewAction.LOADING_ON)
        reset()
        loadNextPage(
            onSuccess = { items ->
                mutableActionEvents.postValue(ViewAction.LOADING_OFF)

                if (items.isEmpty()) {
                    // An empty page is handled like a failure: the dialog is shown and episodes
                    // keeps its previous value.
                    postErrorState()
                } else {
                    // The header and selector occupy indexes 0 and 1, so episode rows start at
                    // index 2.
                    val episodes = mutableListOf<FeedItem?>(
                        EpisodesHeader(
                            poster = episodeModel.pictureUrl,
                            title = episodeModel.title,
                            parentalControlLevel = episodeModel.pcLevel,
                            parentalControlRatings = episodeModel.pcExtendedRatings.toTypedArray(),
                            seasons = episodeModel.seasons.size,
                            description = episodeModel.longDescription,
                            imdbRating = episodeModel.imdbRating.toString()
                        ),
                        SeasonSelectorView(
                            seasonNumber = selectedSeason,
                            episodeNumbers = seasons.map { it.season }
                        )
                    )

                    episodes.addAll(
                        items.map { episode ->
                            SeasonEpisodeView(episode, this.showId)
                        }
                    )
                    mutableEpisodes.postValue(episodes)
                }
            },
            onFailure = {
                mutableActionEvents.postValue(ViewAction.LOADING_OFF)
                postErrorState()
            }
        )
    }

    fun changeSeason(season: Int) {
        mutableActionEvents.postValue(ViewAction.LOADING_ON)
        // Clears the visible rows while the new season loads.
        mutableEpisodes.postValue(mutableListOf())
        selectedSeason = season
        loadEpisodes()
    }

    fun loadMoreEpisodes() {
        loadNextPage(
            onSuccess = { items ->
                mutableEpisodes.postValue(
                    mutableEpisodes.getValue()?.apply { addAll(items.map { episode -> SeasonEpisodeView(episode, showId) }) }
                )
            }
        )
    }

    private fun postErrorState() {
        // Title and message both come from the default entry of errorList, and the dialog can be
        // dismissed.
        mutableMessages.postValue(
            DialogMessage(
                title = HaloSeriesModule.getInstance().errorList.defaultError().title,
                description = HaloSeriesModule.getInstance().errorList.defaultError().errorMessage,
                cancelable = true,
                showCloseButton = true
            )
        )
    }
}
