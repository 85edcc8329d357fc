/*
 * Fetches the content bookmarks for one bookmark id through the repository, on the supplied
 * dispatcher.
 */
package app.usecase

import app.content.model2.ContentBookmark
import app.repository.ContentBookmarkRepository
import kotlinx.coroutines.CoroutineDispatcher

class ContentBookmarksUseCase(
    private val contentBookmarkRepository: ContentBookmarkRepository,
    dispatcher: CoroutineDispatcher
) : CoroutineUseCase<String, List<ContentBookmark>>(dispatcher) {
    /**
     * The String parameter is the bookmark id; an empty list from the repository still comes back
     * as Success, not Error.
     */
    override suspend fun execute(parameters: String): List<ContentBookmark> {
        return contentBookmarkRepository.fetchContentBookmarks(parameters)
    }
}
