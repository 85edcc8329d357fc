/*
 * Wraps each value from the subclass's flow in Success. On an upstream failure it emits one Error
 * and completes, and flowOn moves the upstream, including execute's flow, to the given dispatcher.
 */
package app.usecase

import app.content.model2.Result
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

abstract class FlowUseCase<in P, R>(private val coroutineDispatcher: CoroutineDispatcher) {
    operator fun invoke(parameters: P): Flow<Result<R>> {
        return execute(parameters).map<R, Result<R>> {
            Result.Success(it)
        }.catch { error ->
            emit(Result.Error(Exception(error)))
        }.flowOn(coroutineDispatcher)
    }

    protected abstract fun execute(parameters: P): Flow<R>
}
