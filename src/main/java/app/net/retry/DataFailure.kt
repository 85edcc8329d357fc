/*
 * Carries a failure's error code string and an optional untyped extra payload.
 */
package app.net.retry

data class DataFailure(val errorCode: String, val extra: Any? = null)
