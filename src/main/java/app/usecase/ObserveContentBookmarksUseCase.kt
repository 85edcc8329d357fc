/*
 * Streams content bookmarks from the repository and takes Unit as its parameter. FlowUseCase wraps
 * each list in Success, runs the upstream on the given dispatcher, and ends the stream with an
 * Error if it fails.
 */
package app.usecase

import app.content.model2.ContentBookmark
import app.repository.ContentBookmarkRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow

class ObserveContentBookmarksUseCase(
    private val contentBookmarkRepository: ContentBookmarkRepository,
    ioDispatcher: CoroutineDispatcher
) : FlowUseCase<Unit, List<ContentBookmark>>(ioDispatcher) {
    override fun execute(parameters: Unit): Flow<List<ContentBookmark>> {
        return contentBookmarkRepository.observeContentBookmarks()
    }
}
