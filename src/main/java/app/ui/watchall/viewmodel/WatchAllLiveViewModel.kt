/*
 * Builds the tiles of a grid of programs. The base grid model turns the fetched content list into
 * tiles through createSourceFlow and transformContent. transformContent joins that list with the
 * parental-control flag, the local bookmarks and the recordings stream. On success it maps each
 * program through toItem; errors and loading pass through as they are. toItem asks the
 * availability checker about catch-up, live and restriction state, looks the channel up in the EPG
 * channel manager and picks a progress value for the tile.
 */
package app.ui.watchall.viewmodel

import app.availability.ContentAvailabilityChecker
import app.availability.RestrictionPolicy
import app.content.model2.AiringStatus
import app.content.model2.ContentModel
import app.content.model2.LocalBookmark
import app.content.model2.successOr
import app.content.state.factory.CategoryStateFactory
import app.content.state.factory.PlaybackStateFactory
import app.talvonex.toChannel
import app.epg.EpgChannelManager
import app.progress.calculatePercentage
import app.ui.recordings.detail.RecordingHelper
import app.ui.watchall.ViewModeSource
import app.ui.watchall.WatchAllItem
import app.ui.watchall.WatchAllItemDelegateImpl
import app.usecase.ContentUseCase
import app.usecase.GetBookmarksUseCase
import app.usecase.IsParentalControlEnabledUseCase
import app.usecase.ObserveRecordingsUseCase
import app.util.TimeUnits
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import nl.briberel.network.dtos.channels.ChannelMetadata

/**
 * The two formatter factories fall back to their defaults because the factory in this package
 * never passes them. They go to the base class, and toItem reads them there as
 * titleFormatterFactory and subtitleFormatterFactory.
 */
class WatchAllLiveViewModel(
    url: String,
    observePCSettingUseCase: IsParentalControlEnabledUseCase,
    observeLocalBookmarksUseCase: GetBookmarksUseCase,
    contentUtilities: ContentAvailabilityChecker,
    gridListViewModelDelegate: ViewModeSource,
    private val getContentUseCase: ContentUseCase,
    private val channelUtilities: RestrictionPolicy,
    private val observeRecordingsChangeUseCase: ObserveRecordingsUseCase,
    titleFormatterFactory: PlaybackStateFactory = PlaybackStateFactory(),
    subtitleFormatterFactory: app.content.state.factory.StateFactory<ContentModel> = CategoryStateFactory()
) : GridContentViewModel<ContentModel, WatchAllItem.LiveItem>(
    url,
    observePCSettingUseCase,
    observeLocalBookmarksUseCase,
    contentUtilities,
    gridListViewModelDelegate,
    titleFormatterFactory,
    subtitleFormatterFactory
) {

    /**
     * Bookmarks are observed only when the url carries the bookmark filter. Otherwise a single
     * empty set is emitted, so the combine in transformContent still gets a value and matches no
     * bookmark.
     */
    private val localBookmarks = if (url.contains("dfilter_bookmarks=true")) {
        observeLocalBookmarksUseCase(Unit).map { it.successOr(emptySet()) }
    } else {
        flow { emit(emptySet<LocalBookmark>()) }
    }

    /**
     * Kotlin runs initializers in textual order, so localBookmarks is already assigned here. If
     * refresh reached getLocalBookmarks before that assignment, it would see null.
     */
    init {
        refresh()
    }

    /**
     * The flow is cold: each collection calls the content use case again with the same url and
     * emits that one result.
     */
    override fun createSourceFlow(): Flow<app.content.model2.Result<List<ContentModel>>> = flow { 
        emit(getContentUseCase(url)) 
    }

    override fun transformContent(
        contentFlow: Flow<app.content.model2.Result<List<ContentModel>>>
    ): Flow<app.content.model2.Result<List<WatchAllItem.LiveItem>>> {
        // combine emits nothing until all four flows have emitted once. The fourth value is never
        // read, but each emission recomputes the whole list, which looks up the recording
        // indicators again.
        return combine(listOf(contentFlow, parentalControlEnabledFlow, getLocalBookmarks(), observeRecordingsChangeUseCase(Unit))) { results ->
            val result = results[0] as app.content.model2.Result<List<ContentModel>>
            val parentalControlEnabled = results[1] as Boolean
            val bookmarks = results[2] as Set<LocalBookmark>

            when (result) {
                is app.content.model2.Result.Success -> app.content.model2.Result.Success(result.data.map { content ->
                    val bookmark = bookmarks.find { it.contentId == content.contentId && contentUtilities.isCatchUpAvailable(content) }
                    val recordingIndicatorType = RecordingHelper.getRecordingIndicatorType(content.contentId, content.seriesId)
                    content.toItem(parentalControlEnabled, bookmark, recordingIndicatorType)
                })
                is app.content.model2.Result.Error -> app.content.model2.Result.Error(result.exception)
                app.content.model2.Result.Loading -> app.content.model2.Result.Loading
            }
        }
    }

    fun getLocalBookmarks(): Flow<Set<LocalBookmark>> {
        return localBookmarks
    }

    private fun ContentModel.toItem(parentalControlEnabled: Boolean, bookmark: LocalBookmark?, recordingIndicatorType: RecordingHelper.IndicatorType): WatchAllItem.LiveItem {
        val isRestricted = contentUtilities.isRestricted(this, parentalControlEnabled)
        // With no bookmark, startDeltaTime is the fallback position.
        val progressPosition: Long = bookmark?.position?.toLong() ?: startDeltaTime
        val isLive = contentUtilities.getTimeStatus(this) == AiringStatus.LIVE
        val isCatchup = contentUtilities.isCatchUpAvailable(this)
        // Catch-up is tested first, so an airing that is both live and catch-up gets its progress
        // from the position, for example (600, 1200) for a bookmark at 600 and a duration of 1200.
        // Live-only content converts its duration from seconds to millis (3600 becomes 3,600,000)
        // and measures it from airingStartTime. Anything else gets -1.
        val progress = if (isCatchup) {
            calculatePercentage(
                progressPosition,
                duration.toLong()
            )
        } else if (isLive) {
            contentUtilities.calculateProgress(
                TimeUnits.intSecondsToMillis(duration),
                airingStartTime
            )
        } else {
            -1
        }
        val title = titleFormatterFactory.create(PlaybackStateFactory.Params(this, parentalControlEnabled)).format(this)
        val subTitle = subtitleFormatterFactory.create(this).format(this)
        // When no indexed channel exists, channel is null and channelId becomes an empty string.
        val channel = EpgChannelManager.getInstance().getIndexedChannel(this.channelId, false)
            ?.let(::toChannel)
        val channelId = channel?.externalId ?: ""
        val canWatch = !channelUtilities.isRestricted(channel)

        return WatchAllItem.LiveItem(
            watchAllItemDelegate = WatchAllItemDelegateImpl(
                title = title,
                id = subTitle,
                imageUrl = this.pictureUrl,
                isLive = isRestricted,
                duration = progress,
                contentType = this
            ),
            channelId,
            recordingIndicatorType,
            isOnGoing = isLive,
            isCatchup = isCatchup,
            canWatch,
            isProgram = type == ContentModel.ContentType.PROGRAM
        )
    }
}
