/*
 * Runs a subclass's execute on the supplied dispatcher and returns its value as Success, or any
 * thrown Exception as Error. Only Exception subclasses are caught; other Throwables still
 * propagate from invoke.
 */
package app.usecase

import app.content.model2.Result
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

abstract class CoroutineUseCase<in P, R>(private val coroutineDispatcher: CoroutineDispatcher) {
    suspend operator fun invoke(params: P): Result<R> {
        return try {
            withContext(coroutineDispatcher) {
                Result.Success(execute(params))
            }
        } catch (e: Exception) {
            Result.Error(e)
        }
    }

    @Throws(RuntimeException::class)
    abstract suspend fun execute(params: P): R
}
