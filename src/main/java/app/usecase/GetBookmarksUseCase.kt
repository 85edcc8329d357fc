/*
 * Exposes the repository's bookmarkSets flow unchanged as a use case that takes no input; the
 * dispatcher has no default and must be supplied.
 */
package app.usecase

import app.content.model2.LocalBookmark
import app.repository.BookmarksRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow

class GetBookmarksUseCase(
	private val bookmarksRepository: BookmarksRepository,
	ioDispatcher: CoroutineDispatcher,
): FlowUseCase<Unit, Set<LocalBookmark>>(ioDispatcher) {
	override fun execute(parameters: Unit): Flow<Set<LocalBookmark>> = bookmarksRepository.bookmarkSets
}
