/*
 * Builds a grid of continue-watching items from content bookmarks and deletes a bookmark on
 * request. The class overrides two hooks of its base class. createSourceFlow supplies the bookmark
 * stream for url. transformContent combines that stream with the parental-control flag and the
 * local bookmarks, building one item per bookmark. onDelete sets resultLiveData to Loading and
 * calls the delete use case. If the delete fails, it restores the previous result and posts a
 * message reload. If it succeeds, it posts a bookmark-deleted reload through EventBus.
 */
package app.ui.watchall.viewmodel

import androidx.lifecycle.viewModelScope
import app.availability.ContentAvailabilityChecker
import app.content.model2.Bookmark2
import app.content.model2.ContentBookmark
import app.content.model2.ContentModel
import app.content.model2.LocalBookmark
import app.content.model2.Result
import app.content.model2.successOr
import app.content.state.factory.EpisodeStateFactory
import app.content.state.factory.PlaybackStateFactory
import app.content.state.factory.StateFactory
import app.main.ReloadRequest
import app.progress.calculatePercentage
import app.ui.watchall.ViewModeSource
import app.ui.watchall.WatchAllItem
import app.ui.watchall.WatchAllItemDelegateImpl
import app.usecase.AddBookmarkUseCase
import app.usecase.ContentBookmarksUseCase
import app.usecase.GetBookmarksUseCase
import app.usecase.IsParentalControlEnabledUseCase
import app.usecase.ObserveContentBookmarksUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import nl.briberel.halo.dtos.modules.HaloHomeScreenModule
import org.greenrobot.eventbus.EventBus

class WatchAllBookmarkViewModel(
    url: String,
    observePCSettingUseCase: IsParentalControlEnabledUseCase,
    observeLocalBookmarksUseCase: GetBookmarksUseCase,
    contentUtilities: ContentAvailabilityChecker,
    gridListViewModelDelegate: ViewModeSource,
    private val getContentBookmarksUseCase: ContentBookmarksUseCase,
    private val observeContentBookmarksUseCase: ObserveContentBookmarksUseCase,
    private val deleteBookmarkUseCase: AddBookmarkUseCase,
    titleFormatterFactory: PlaybackStateFactory = PlaybackStateFactory(),
    subtitleFormatterFactory: StateFactory<ContentModel> = EpisodeStateFactory(),
) : GridContentViewModel<ContentBookmark, WatchAllItem.ContinueWatchingItem>(
    url,
    observePCSettingUseCase,
    observeLocalBookmarksUseCase,
    contentUtilities,
    gridListViewModelDelegate,
    titleFormatterFactory,
    subtitleFormatterFactory
) {

    /**
     * Calls the inherited refresh at construction, so no caller has to start the first load.
     */
    init {
        refresh()
    }

    /**
     * The one-shot call for url must return before observation starts. flatMapLatest then drops
     * its value, so only results from observeContentBookmarksUseCase reach the collector.
     */
    override fun createSourceFlow(): Flow<Result<List<ContentBookmark>>> {
        return flow { emit(getContentBookmarksUseCase(url)) }
            .flatMapLatest { observeContentBookmarksUseCase(Unit) }
    }

    override fun transformContent(
        contentFlow: Flow<Result<List<ContentBookmark>>>
    ): Flow<Result<List<WatchAllItem.ContinueWatchingItem>>> {
        // combine emits only after all three flows have emitted once. After that, any change to
        // the parental-control flag or the local bookmarks rebuilds every item, not just the
        // affected one.
        return combine(
            contentFlow,
            parentalControlEnabledFlow,
            getLocalBookmarks()
        ) { content, parentControlEnabled, bookmarks ->
            when (content) {
                is Result.Success -> {
                    // One item is built per bookmark, in the order the source list gives. An empty
                    // list yields Success with no items.
                    val items = content.data.map { contentItem ->
                        val localBookmark =
                            bookmarks.firstOrNull { it.contentId == contentItem.contentModelExtended.contentId }
                        buildItem(
                            content = contentItem.contentModelExtended,
                            bookmark = contentItem.bookmark,
                            parentalControlEnabled = parentControlEnabled,
                            localBookmark = localBookmark
                        )
                    }
                    Result.Success(data = items)
                }

                is Result.Error -> Result.Error(exception = content.exception)
                Result.Loading -> Result.Loading
            }
        }
    }

    private fun buildItem(
        content: ContentModel,
        bookmark: Bookmark2,
        parentalControlEnabled: Boolean,
        localBookmark: LocalBookmark?
    ): WatchAllItem.ContinueWatchingItem {
        val isRestricted = contentUtilities.isRestricted(content, parentalControlEnabled)
        // The position comes from the local bookmark first, then the bookmark's startDeltaTime,
        // then the content's startDeltaTime. For example, with no local match and a bookmark delta
        // of 120, the position is 120.
        val startPosition = localBookmark?.position?.toLong() ?: bookmark.startDeltaTime ?: content.startDeltaTime
        val title = titleFormatterFactory
            .create(PlaybackStateFactory.Params(content, parentalControlEnabled))
            .format(content)
        val subtitle = subtitleFormatterFactory
            .create(content)
            .format(content)
        val pictureUrl = content.pictureUrl
        // Progress compares the chosen start position with content.duration. A local position
        // therefore takes precedence over the bookmark's value in the shown percentage.
        val percentage = calculatePercentage(startPosition, content.duration.toLong())
        return WatchAllItem.ContinueWatchingItem(
            WatchAllItemDelegateImpl(title, subtitle, pictureUrl, isRestricted, percentage, content),
            bookmark
        )
    }

    fun getLocalBookmarks(): Flow<Set<LocalBookmark>> {
        // successOr(setOf()) supplies an empty set as the fallback. In that case no item finds a
        // local bookmark, and positions come from the bookmark or content instead.
        return observeLocalBookmarksUseCase(Unit).map { it.successOr(setOf()) }
    }

    fun onDelete(item: WatchAllItem.ContinueWatchingItem) {
        // Nothing happens while no result has been published. The current value is kept so it can
        // be restored if the delete fails.
        val watchAllResult = resultLiveData.value ?: return
        resultLiveData.value = Result.Loading
        viewModelScope.launch {

            // The bookmark is identified by its content id, bookmark id and set id, all read from
            // the tapped item.
            val result = deleteBookmarkUseCase(
                AddBookmarkUseCase.BookmarkParams(
                    contentId = item.watchAllItemDelegate.contentType.contentId,
                    bookmarkId = item.bookmark.id,
                    bookmarkSetId = item.bookmark.setId
                )
            )
            if (result is Result.Error) {
                // Let's not show the delete error directly but show the previous state
                // and a generic error message
                resultLiveData.value = watchAllResult
                // The error label is written onto the reason before posting, so the receiver of
                // the MESSAGE reload reads the text from it.
                val reason = ReloadRequest.ReloadReason.MESSAGE
                reason.message =
                    HaloHomeScreenModule.get().deleteBookmarkErrorLabel
                EventBus.getDefault()
                    .post(
                        ReloadRequest(
                            ReloadRequest.ReloadAction.MESSAGE,
                            reason
                        )
                    )
            } else {
                // On success this method does not set resultLiveData again. Listeners of the
                // BOOKMARK_DELETED reload get the content id as message and the set id as
                // subMessage.
                val reason = ReloadRequest.ReloadReason.BOOKMARK_DELETED
                reason.message = item.watchAllItemDelegate.contentType.contentId.toString()
                reason.subMessage = item.bookmark.setId
                EventBus.getDefault().post(
                    ReloadRequest(
                        ReloadRequest.ReloadAction.BOOKMARK_DELETED,
                        reason
                    )
                )
            }
        }
    }
}
