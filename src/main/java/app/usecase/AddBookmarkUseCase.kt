/*
 * Adds one bookmark by passing the three BookmarkParams fields straight to the repository;
 * CoroutineUseCase runs this on the given dispatcher.
 */
package app.usecase

import app.repository.BookmarksRepository
import kotlinx.coroutines.CoroutineDispatcher

class AddBookmarkUseCase(
    private val bookmarksRepository: BookmarksRepository,
    ioDispatcher: CoroutineDispatcher
) : CoroutineUseCase<AddBookmarkUseCase.BookmarkParams, Unit>(ioDispatcher) {
    /**
     * Any exception from addBookmark becomes Result.Error in the base invoke, so callers get
     * Success(Unit) only after it returns.
     */
    override suspend fun execute(parameters: BookmarkParams) {
        bookmarksRepository.addBookmark(
            parameters.contentId,
            parameters.bookmarkId,
            parameters.bookmarkSetId
        )
    }

    class BookmarkParams(
        val contentId: Long,
        val bookmarkId: String,
        val bookmarkSetId: String
    )

}
