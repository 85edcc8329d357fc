/*
 * Decides per request whether to attach the stored session cookies and a device id before the
 * request goes on. A request carrying an AuthRequest header passes through with only the
 * AuthRequest and Legacy headers removed. Other requests get a Cookie header built from the
 * session and a device-id query parameter whose name depends on the Legacy header. Both suppliers
 * are called again on each request, not captured once.
 */
package app.cookie

import android.annotation.SuppressLint
import java.io.IOException
import nl.briberel.network.dtos.auth.cookies.CookieSession
import okhttp3.Interceptor
import okhttp3.Response

class CookieAttachInterceptor(
    private val cookies: () -> CookieSession?,
    private val deviceId: () -> String?
) : Interceptor {

    @SuppressLint("LongLogTag")
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        "Intercepting %s from thread: %s".format(CookieAttachInterceptor::class.java.simpleName, Thread.currentThread().name)

        // Only the presence of AuthRequest matters here, whatever its value.
        val selfDeclared = chain.request().header("AuthRequest") != null

        // A missing Legacy header gives equals(null), so legacy is false; "TRUE" and "true" both
        // count.
        val legacy = "true".equals(chain.request().header("Legacy"), ignoreCase = true)

        return if (selfDeclared) {

            chain.proceed(chain.request().newBuilder().apply {
                removeHeader("AuthRequest")
                removeHeader("Legacy")
            }.build())
        } else {
            val builder = chain.request().newBuilder().apply {
                removeHeader("Legacy")
            }
            val session = cookies()
            if (session != null) {
                // With a session but no usable cookies, no Cookie header is set, yet the device id
                // below is still added.
                buildCookieHeader(session)?.run {
                    builder.header("Cookie", this)
                }
                // For example, Legacy "true" produces ?deviceId=..., and no Legacy header produces
                // ?accountDeviceId=....
                val paramKey = if(legacy) "deviceId" else "accountDeviceId"

                // If deviceId() returns null, OkHttp adds the parameter name without a value.
                val newUrl = chain.request().url.newBuilder()
                        .addQueryParameter(paramKey, deviceId()).build()

                builder.url(newUrl)
                chain.proceed(builder.build())
            } else {
                // Without a stored session, the request goes out without the Legacy header, with no
                // Cookie header or device id.
                chain.proceed(builder.build())
            }
        }
    }

    // Joins the name=value part of every stored cookie into one Cookie header value
    fun buildCookieHeader(cookies: CookieSession): String? {
        // Returns null when the session has no cookie list or the list is empty.
        return cookies.cookies?.run {
            if (this.isNotEmpty()) {
                val sb: StringBuilder = StringBuilder()
                for (cookie: String in this) {
                    // Only the part before the first semicolon is kept, so "a=1; Path=/; HttpOnly"
                    // gives "a=1".
                    val ckSplited = cookie.split(";".toRegex()).toTypedArray()
                    if(ckSplited.isNotEmpty()){
                        sb.append(ckSplited[0])
                        // Every pair is followed by ";", including the last, so ["a=1; Path=/",
                        // "b=2"] gives "a=1;b=2;".
                        sb.append(";")
                    }
                }
                return sb.toString()
            } else null
        }
    }
}
