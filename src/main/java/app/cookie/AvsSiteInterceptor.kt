/*
 * Adds two fixed headers to every request passing through this OkHttp interceptor: gzip
 * Accept-Encoding and avssite, which carries the value given at construction.
 */
package app.cookie

import android.annotation.SuppressLint
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class AvsSiteInterceptor(
    private val avs: String
) : Interceptor {

    @SuppressLint("LongLogTag")
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        AvsSiteInterceptor::class.java.simpleName + " intercepting..."

        return chain.proceed(chain.request().newBuilder()
                .apply {
                    header("Accept-Encoding", "gzip")
                    // header() replaces any avssite value already on the request instead of adding
                    // a second one.
                    header("avssite", avs)
                    build()
                }
                .build())
    }

}
