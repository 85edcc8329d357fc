/*
 * Runs a subclass's blocking execute on the background dispatcher and hands its Result to a
 * callback on the main dispatcher. An exception from execute turns into a Result whose haloError
 * is a NetworkError, so callers check the Result fields instead of catching.
 */
package app.interactor

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.briberel.utilities.errors.NetworkError

/**
 *
 * Base Interactor to transform interactions with the network into Domain object according to a given API (Call)
 *
 */
abstract class BaseInteractor<T, U>(
        private val mainDispatcher : MainCoroutineDispatcher = Dispatchers.Main,
        private val bgDispatcher : CoroutineDispatcher = Dispatchers.Default
) : InteractorBase()  {

    abstract fun execute(params: T? = null): Result<U>

    fun run(params: T? = null, callback: (Result<U>) -> Unit){

        // GlobalScope is not cancelled together with any caller scope.
        GlobalScope.launch(mainDispatcher) {
            try {
                val result = withContext(bgDispatcher) {
                    execute(params)
                }
                // withContext has already switched back to mainDispatcher, so the callback runs
                // there.
                callback.invoke(result)
            }catch (e: Exception){
                callback.invoke(withContext(bgDispatcher) {
                    Result<U>(haloError = NetworkError())
                })
            }


        }
    }
}
