/*
 * Builds the sports page's genre list and carousel content, and publishes them through LiveData.
 * Construction builds the genres (index 0 for all, then the module genres) and starts one channel
 * search per configured editorial block. Each search callback keeps its block only when results
 * came back, and the last callback to finish sorts the blocks by position and reloads the selected
 * genre. Loading a genre fetches list data from the repository, filters the kept blocks by the
 * genre's api value, and posts both to combinedResult, or posts a dialog to errorData on failure.
 * selectedGenre is shared state that buildCarouselItems also reads for empty-carousel artwork.
 */
package app.guide.mapping

import androidx.lifecycle.MutableLiveData
import app.catalog.content.ContentItemVariant
import app.content.loaders.ChannelSearchLoader
import app.content.model.ContentViewModel
import app.epg.EpgChannelManager
import app.epg.genre.GenreItem
import app.feed.item.ContentItem
import app.feed.item.EmptyItem
import app.feed.item.FeedItem
import app.feed.item.MoreItem
import app.feed.item.NoContentItem
import app.feed.item.TitleItem
import app.halo.core.defaultError
import app.presentation.base.DialogMessage
import app.presentation.base.ViewModelMarker
import app.prefs.PrefsHelper
import app.sports.loader.SportsRepository
import app.sports.model.ListData
import app.util.DayLabelFormatter
import app.util.ChannelVisibility
import app.util.ProgramUtils
import app.util.TimeUnits
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import nl.briberel.app.base.presenters.BasePresenter
import nl.briberel.halo.dtos.modules.HaloSeriesModule
import nl.briberel.halo.dtos.modules.HaloSportsModule
import nl.briberel.halo.dtos.modules.core.HaloEditorialBlock
import nl.briberel.halo.dtos.modules.core.HaloSportsGenreModule

class SportsCarouselPresenter : BasePresenter<ViewModelMarker>() {
    val errorData = MutableLiveData<DialogMessage>()
    /**
     * The first value holds the editorial blocks filtered for the loaded genre; the second holds
     * the carousel feed items built from the repository lists.
     */
    val combinedResult = MutableLiveData<Pair<List<HaloEditorialBlock>, List<FeedItem>>>()
    /**
     * Only set when onGenrePreferenceChanged finds a stored index that differs from the current
     * one.
     */
    val genreIndex: MutableLiveData<Int> = MutableLiveData()

    /**
     * Search callbacks append to this list through a cast to MutableList, so it must hold a
     * mutable list until onFinished swaps in the sorted copy.
     */
    private var editorialBlocks = AtomicReference<List<HaloEditorialBlock>>(ArrayList())
    /**
     * Holds the number of block searches still outstanding; fetchBlocks sets it to the block
     * count.
     */
    private var pendingRequests: AtomicInteger = AtomicInteger()
    private var hasBlocks = true
    /**
     * An index into genres: 0 means all genres, and n > 0 maps to the module's genres()[n - 1].
     */
    private var selectedGenre: Int = PrefsHelper.userPrefs.getInt("sports_genres_value", 0)

    var genres: List<GenreItem> = emptyList()
        private set

    init {
        // Index 0 is the "all genres" option, the module genres follow from index 1
        genres = HaloSportsModule.get().genres().mapIndexed { index: Int, halo: HaloSportsGenreModule ->
            GenreItem(index + 1, halo.genreName, "", false, halo.api)
        }.toMutableList().apply {
            this.add(0, GenreItem(0, HaloSportsModule.get().allGenresOption, "", false)) }
        // The genre load happens later, either right here when there are no blocks or once the
        // last block search finishes.
        fetchBlocks()
    }

    val isBlocksEmpty: Boolean
        get() = !hasBlocks

    fun reselectGenre() {
        selectGenre(selectedGenre)
    }

    fun selectGenre(genreIndex: Int) {
        selectedGenre = genreIndex
        // For example, index 2 loads genres()[1].api, while index 0 passes null, which leaves both
        // the repository call and the block filter unrestricted.
        loadGenre(if (selectedGenre != 0) HaloSportsModule.get().genres()[selectedGenre - 1].api else null)
    }

    fun loadGenre(genre: String?) {
        // Blocks are filtered when the result arrives, so the page reflects whatever
        // editorialBlocks holds at that moment.
        SportsRepository().loadSportsPage({ errorData.value = buildErrorState() },
            { listData: List<ListData> ->
                val blocks = filterBlocks(genre)
                // LiveData.setValue must run on the main thread.
                combinedResult.setValue(Pair(blocks, buildCarouselItems(listData)))
            }, genre)
    }

    /**
     * Each list yields a TitleItem followed by either a NoContentItem or up to three ContentItems
     * plus a trailing item. For example, 5 items give title, 3 content items and More (5 entries),
     * while 2 items give title, 2 content items and Empty.
     */
    fun buildCarouselItems(list: List<ListData>): List<FeedItem> {
        val sports = ArrayList<FeedItem>()
        for (listData in list) {
            sports.add(TitleItem(listData.title))
            if (listData.items.isEmpty()) {
                // The artwork depends on selectedGenre at build time, not on the genre the data
                // was requested for.
                val artworkUrl: String = if (selectedGenre != 0) {
                    HaloSportsModule.get().genres()[selectedGenre - 1].carouselImage
                } else {
                    HaloSportsModule.get().defaultSportsImage
                }
                sports.add(
                    NoContentItem(
                        artworkUrl,
                        HaloSportsModule.get().emptyCarouselErrorTitle,
                        HaloSportsModule.get().emptyCarouselErrorLabel,
                    )
                )
            } else {
                // When the channel id is not indexed, channel falls back to "" and the same null
                // lookup is passed to isRestrictedChannel.
                val contentItems =
                    listData.items.take(3)
                            .map { item ->
                                ContentItem(
                                    channel = EpgChannelManager.getInstance()
                                            .getIndexedChannel(item.channelId, false)
                                            ?.externalId
                                            ?: "",
                                    artwork = item.pictureUrl,
                                    title = item.titleBrief ?: item.title,
                                    description = formatSubtitle(item),
                                    contentModel = item,
                                    live = ProgramUtils.getAiringStatus(item) === ProgramUtils.AiringStatus.LIVE,
                                    catchup = ProgramUtils.isCatchUpAvailable(item),
                                    itemProgress = ProgramUtils.getProgressPercent(
                                        TimeUnits.intSecondsToMillis(item.duration),
                                        item.airingStartTime),
                                    nonPlayable = ChannelVisibility.isRestrictedChannel(
                                        EpgChannelManager.getInstance()
                                                .getIndexedChannel(item.channelId, false))
                                )
                            }
                            .toList()
                sports.addAll(contentItems)
                // MoreItem appears only when items beyond the first three were left out.
                if (listData.items.size > 3) {
                    sports.add(MoreItem(listData.moreURL))
                } else {
                    sports.add(EmptyItem())
                }
            }
        }
        return sports
    }

    fun fetchBlocks() {
        // Both references are replaced before any search starts, so each fetch counts and collects
        // from scratch.
        editorialBlocks = AtomicReference<List<HaloEditorialBlock>>(ArrayList())
        pendingRequests = AtomicInteger(HaloSportsModule.get().editorialBlocks.size)
        val blocks = HaloSportsModule.get().editorialBlocks
        for (block in blocks) {
            val editorialLoadCallback = EditorialLoadCallback(block, this)
            val loader = ChannelSearchLoader(editorialLoadCallback)
            // A leading slash is stripped before searching: "/sports/x" becomes "sports/x".
            val firstChar = block.contentEndpath[0]
            var contentEndpath = block.contentEndpath
            if (firstChar == '/') {
                contentEndpath = contentEndpath.substring(1)
            }
            loader.search(contentEndpath)
        }
        // With no blocks, no callback will ever call reselectGenre, so it is called directly here.
        if (blocks.isEmpty()) {
            reselectGenre()
        }
    }

    /**
     * Returns a copy of the blocks, all of them for a null genre, otherwise those whose genre
     * contains the api string, and updates hasBlocks for isBlocksEmpty as a side effect.
     */
    fun filterBlocks(genre: String?): List<HaloEditorialBlock> {
        if (genre == null) {
            hasBlocks = editorialBlocks.get().isNotEmpty()
            return editorialBlocks.get().toList()
        } else {
            val filteredBlocks = editorialBlocks.get().toList()
                    .filter { block: HaloEditorialBlock ->
                        block.genre.contains(genre)
                    }
                    .toList()
            hasBlocks = filteredBlocks.isNotEmpty()
            return filteredBlocks
        }
    }

    fun showError() {
        val error = buildErrorState()
        // This differs from the loadGenre failure path, which posts the dialog without setting
        // acknowledged.
        error.acknowledged = true
        errorData.value = error
    }

    fun onGenrePreferenceChanged() {
        val newGenreIndex = PrefsHelper.userPrefs.getInt("sports_genres_value", 0)
        // The stored value is compared with the in-memory index, so an unchanged preference
        // triggers no reload.
        if (newGenreIndex != selectedGenre) {
            genreIndex.setValue(newGenreIndex)
            selectGenre(newGenreIndex)
        }
    }

    fun buildErrorState(): DialogMessage {
        return DialogMessage(
            HaloSeriesModule.getInstance().errorList.defaultError().title,
            HaloSportsModule.get().editorialErrorLabel,
            true,
            true
        )
    }

    fun formatSubtitle(
        item: ContentItemVariant
    ): String {
        // All three branches build the same string: the day label, a space, and the formatted
        // airing time.
        return when (ProgramUtils.getAiringStatus(item)) {
            ProgramUtils.AiringStatus.LIVE -> DayLabelFormatter.getDayLabel(item.airingStartTime)
                    .toString() + " " + ProgramUtils.formatAiringTime(item)
            ProgramUtils.AiringStatus.PAST -> DayLabelFormatter.getDayLabel(item.airingStartTime)
                    .toString() + " " + ProgramUtils.formatAiringTime(item)
            else -> DayLabelFormatter.getDayLabel(item.airingStartTime)
                    .toString() + " " + ProgramUtils.formatAiringTime(item)
        }
    }

    /**
     * One instance is created per block and passed to that block's loader, and it reports back to
     * the presenter that created it.
     */
    class EditorialLoadCallback(private val block: HaloEditorialBlock,
                                private val presenter: SportsCarouselPresenter) : ChannelSearchLoader.SearchListener {

        override fun onResults(resultList: List<ContentViewModel>?) {
            // A null or empty result still counts as finished, but the block is dropped.
            if (resultList != null && resultList.isNotEmpty()) {
                (presenter.editorialBlocks.get() as MutableList<HaloEditorialBlock>).add(block)
            }
            onFinished()
        }

        override fun onNoResults() {
            onFinished()
        }

        // Once every block request has finished, sort the blocks by position and reload the genre
        private fun onFinished() {
            // Only the callback whose decrement reaches zero does the sort and reload; with 3
            // blocks the counter goes 2, 1, 0.
            if (presenter.pendingRequests.decrementAndGet() <= 0) {
                val list = presenter.editorialBlocks.get().toList()
                        .sortedWith(compareBy { it.position }).toMutableList()
                // The sorted copy replaces the list the callbacks appended to.
                presenter.editorialBlocks.set(list)
                presenter.reselectGenre()
            }
        }
    }
}
