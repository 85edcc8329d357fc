package app.interactor

/**
 *
 * Models a result of an interaction with the server, it could contains <T> as data or Exceptions as error or haloError a specific error related to the aplication domain...
 */
data class Result<T>(
        val data: T? = null,
        val error: Exception? = null,
        val haloError:  Exception? = null,
        val extra: Any? = null
)
