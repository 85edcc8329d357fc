/*
 * Wraps an outcome as Success, Error or the Loading object; the two extension functions read a
 * value only from Success and give null or a default otherwise.
 */
package app.content.model2

/**
 * A generic class that holds a value with its loading status.
 */
sealed class Result<out T> {

    data class Success<out T>(val data: T) : Result<T>()
    data class Error(val exception: Exception) : Result<Nothing>()
    object Loading : Result<Nothing>()

    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
            Loading -> "Loading"
        }
    }
}

fun <T> Result<T>.data(): T? = (this as? Result.Success<T>)?.data

/**
 * A Success holding null also returns the default, because the elvis operator treats it like a
 * non-Success.
 */
fun <T> Result<T>.successOr(default: T): T = (this as? Result.Success<T>)?.data ?: default
