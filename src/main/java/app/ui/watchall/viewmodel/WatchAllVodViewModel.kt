/*
 * Loads a list of content models for a URL and turns each one into a grid item for the watch-all
 * screen. createSourceFlow fetches the content, transformContent joins that result with the
 * parental-control flag and the local bookmarks through CombinedContentFlow, and createItem builds
 * each item from the three values. Bookmarks are read from storage only when the URL asks for
 * them. Otherwise a single empty set is emitted, so the combine step still receives a value from
 * every source.
 */
package app.ui.watchall.viewmodel

import app.availability.ContentAvailabilityChecker
import app.content.model2.ContentModel
import app.content.model2.LocalBookmark
import app.content.model2.Result
import app.content.model2.successOr
import app.content.state.factory.PlaybackStateFactory
import app.content.state.factory.SeriesStateFactory
import app.content.state.factory.StateFactory
import app.progress.calculatePercentage
import app.ui.watchall.ViewModeSource
import app.ui.watchall.WatchAllItem
import app.ui.watchall.WatchAllItemDelegateImpl
import app.usecase.ContentUseCase
import app.usecase.GetBookmarksUseCase
import app.usecase.IsParentalControlEnabledUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow

class WatchAllVodViewModel(
    url: String,
    observePCSettingUseCase: IsParentalControlEnabledUseCase,
    observeLocalBookmarksUseCase : GetBookmarksUseCase,
    contentUtilities: ContentAvailabilityChecker,
    gridListViewModelDelegate: ViewModeSource,
    titleFormatterFactory: PlaybackStateFactory = PlaybackStateFactory(),
    subtitleFormatterFactory: StateFactory<ContentModel> = SeriesStateFactory(),
    private val getContentUseCase: ContentUseCase
) : GridContentViewModel<ContentModel, WatchAllItem.VodItem>(
    url,
    observePCSettingUseCase,
    observeLocalBookmarksUseCase,
    contentUtilities,
    gridListViewModelDelegate,
    titleFormatterFactory,
    subtitleFormatterFactory
) {

    /**
     * refresh runs once during construction, before any caller can use the view model.
     */
    init {
        refresh()
    }

    override fun createSourceFlow(): Flow<Result<List<ContentModel>>> {
        return flow {
            // Emits one value, the use case result for this URL, and then completes.
            emit(getContentUseCase(url))
        }
    }

    override fun transformContent(contentFlow : Flow<Result<List<ContentModel>>>): Flow<Result<List<WatchAllItem.VodItem>>> {
        // The order of this list matters: CombinedContentFlow reads index 0 as the content result,
        // 1 as the parental-control flag and 2 as the bookmark set, so reordering it breaks those
        // casts. localBookmarks is a getter, so each call builds a new bookmark flow.
        val flows = listOf(
            contentFlow,
            parentalControlEnabledFlow,
            localBookmarks
        )

        return CombinedContentFlow(flows)
    }

    inner class CombinedContentFlow(
        private val flows: List<Flow<Any>>
    ) : Flow<Result<List<WatchAllItem.VodItem>>> {
        override suspend fun collect(
            collector: FlowCollector<Result<List<WatchAllItem.VodItem>>>
        ) {
            // combine waits until every flow has emitted at least once. After that it maps again
            // whenever any of them emits, so a bookmark or parental-control change rebuilds every
            // item.
            combine(flows) { values ->

                val content = values[0] as Result<List<ContentModel>>
                val isParentalControlActive = values[1] as Boolean
                val localBookmarks = values[2] as Set<LocalBookmark>

                // Only a success is mapped item by item. An error keeps its exception, and loading
                // passes through unchanged.
                val mappedState = when (content) {
                        is Result.Success -> Result.Success(
                            content.data.map { contentValue ->
                                createItem(
                                    contentValue,
                                    isParentalControlActive,
                                    localBookmarks.find { contentValue.contentId == it.contentId }
                                )
                            }
                        )

                        is Result.Error -> Result.Error(content.exception)
                        Result.Loading -> Result.Loading
                    }

                mappedState
            }.collect(collector)
        }
    }

    fun createItem(
        content: ContentModel,
        isParentalControlActive: Boolean,
        bookmark: LocalBookmark?
    ): WatchAllItem.VodItem {

        // Restriction depends on the parental-control flag passed in, so it is computed again each
        // time that flag changes.
        val isRestricted = contentUtilities.isRestricted(
            item = content,
            parentalControlEnabled = isParentalControlActive
        )

        // Progress uses the matching bookmark's position if there is one, otherwise the content's
        // start delta. For example, a bookmark at 300 on content with duration 1200 passes 300 and
        // 1200 to calculatePercentage.
        val currentDeltaTime = bookmark?.position ?: content.startDeltaTime

        return WatchAllItem.VodItem(
            watchAllItemDelegate = WatchAllItemDelegateImpl(
                title = titleFormatterFactory.create(
                    PlaybackStateFactory.Params(
                        content = content,
                        parentalControlEnabled = isParentalControlActive
                    )
                ).format(content),
                id = subtitleFormatterFactory.create(content).format(content),
                imageUrl = content.pictureUrl,
                isLive = isRestricted,
                duration = calculatePercentage(
                    currentDeltaTime.toLong(),
                    content.duration.toLong()
                ),
                contentType = content
            )
        )
    }

    /**
     * Evaluated on every read. The bookmark store is observed only when the URL contains the
     * bookmark filter flag.
     */
    val localBookmarks: Flow<Set<LocalBookmark>>
        get() = when {
            url.contains("dfilter_bookmarks=true") ->
                LocalBookmarksFlow(
                    observeLocalBookmarksUseCase(Unit)
                )
            else -> flow { emit(emptySet()) }
        }

    /**
     * Adapts the result-typed bookmark stream to a plain set stream by unwrapping each result
     * before forwarding it.
     */
    class BookmarkMapCollector (
        private val collector: FlowCollector<Set<LocalBookmark>>
    ): FlowCollector<Result<Set<LocalBookmark>>> {
        override suspend fun emit(value: Result<Set<LocalBookmark>>) {
            // Passes emptySet() as the successOr fallback, so the downstream collector receives a
            // set for every upstream value.
            collector.emit(value.successOr(emptySet()))
        }
    }

    /**
     * Collects upstream only when it is itself collected. It wraps the downstream collector so
     * that every value goes through BookmarkMapCollector.
     */
    class LocalBookmarksFlow(
        private val upstream: Flow<Result<Set<LocalBookmark>>>
    ) : Flow<Set<LocalBookmark>> {
        override suspend fun collect(collector: FlowCollector<Set<LocalBookmark>>) {
            upstream.collect(
                BookmarkMapCollector(collector)
            )
        }
    }


}
