/*
 * Holds an optional DataResponse or DataFailure; success means only that response is non-null, and
 * getContent throws otherwise.
 */
package app.net.retry

data class KPNResponse<U>(val response: DataResponse<U>? = null, val error: DataFailure? = null) {

    fun isSuccessful(): Boolean = response != null

    fun getContent(): U {
        if (!isSuccessful()) throw Exception("Trying to get content on a not successful call")
        return response?.data!!
    }
}
