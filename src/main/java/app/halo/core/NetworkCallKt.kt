/*
 * Runs suspending calls on a given dispatcher and returns failures as Result values rather than
 * throwing, reading HaloError bodies from HTTP errors.
 */
package app.halo.core

import com.squareup.moshi.Moshi
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import nl.briberel.halo.dtos.error.HaloError
import retrofit2.HttpException

fun HttpException.toHaloError() = this.parseHaloError()

/**
 * A missing response or error body yields null, and so does any exception while parsing; a new
 * plain Moshi instance reads the body.
 */
fun HttpException.parseHaloError(): HaloError? {
  return try {
    this.response()
      ?.errorBody()
      ?.source()
      ?.let {
        Moshi.Builder().build()
          .adapter(HaloError::class.java)
          .fromJson(it)
      }
  } catch (e: Exception) {
    null
  }
}

/**
 * Every Throwable becomes a Result, including cancellation, which maps to an empty GenericError.
 */
suspend fun <T> callSafely(dispatcher: CoroutineDispatcher, call: suspend () -> T): Result<T> {
  return withContext(dispatcher) {
    try {
      Success(call())
    } catch (throwable: Throwable) {
      // IOException becomes IoFailure, HttpException keeps its status code and parsed body, and
      // anything else becomes a default GenericError.
      when (throwable) {
        is IOException -> IoFailure
        is HttpException -> GenericError(throwable.code(), throwable.toHaloError())
        else -> {
          GenericError()
        }
      }
    }
  }
}
