package app.usecase

import app.content.model2.LocalBookmark
import app.repository.BookmarksRepository
import m.a.a0
import m.a.b3.c

/**
 * Emits the repository's bookmark sets as they change; the Unit parameter carries no input.
 */
class GetBookmarksUseCase(
	private val bookmarksRepository: BookmarksRepository,
	ioDispatcher: a0,
): FlowUseCase<Unit, Set<LocalBookmark>>(ioDispatcher) {
	override fun execute(parameters: Unit): c<Set<LocalBookmark>> = bookmarksRepository.bookmarkSets
}
