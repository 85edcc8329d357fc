package app.network

/**
 * The answer of an asynchronous load: the data, or the error code that ended it.
 */
abstract class DataCallback<T> {

    abstract fun onSuccess(data: T)

    open fun onError(message: String) {}

    fun onFailure(errorCode: String) = onError(errorCode)
}
