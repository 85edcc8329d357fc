/*
 * Loads the contents for one bookmark id, given as the String parameter, on the supplied
 * dispatcher, with the list or any exception wrapped in Result.
 */
package app.usecase

import app.content.model2.ContentModel
import app.repository.ContentRepository
import kotlinx.coroutines.CoroutineDispatcher

class ContentUseCase(
    private val contentRepository: ContentRepository,
    ioDispatcher: CoroutineDispatcher
) : CoroutineUseCase<String, List<ContentModel>>(ioDispatcher) {
    override suspend fun execute(parameters: String): List<ContentModel> {
        return contentRepository.fetchContents(parameters)
    }
}
