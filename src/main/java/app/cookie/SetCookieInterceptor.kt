/*
 * Collects the Set-Cookie headers of each response and merges them with the stored session before
 * passing the set to setCookies. The request is forwarded unchanged, and the response is returned
 * as it arrived. A stored cookie is carried over only when no new cookie has the same name,
 * compared ignoring case. Nothing is saved when the response sets no cookie or getCookies returns
 * no session.
 */
package app.cookie

import nl.briberel.network.dtos.auth.cookies.CookieSession
import okhttp3.Interceptor
import okhttp3.Response

class SetCookieInterceptor(
    private val getCookies: () -> CookieSession?,
    private val setCookies: (cookies: HashSet<String>) -> Unit
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {

        "Intercepting %s from thread: %s - %s".format(SetCookieInterceptor::class.java.simpleName, Thread.currentThread().name, Thread.currentThread().id)

        val response = chain.proceed(chain.request().newBuilder().build())

        if (response.headers("Set-Cookie").isNotEmpty()){
            // The HashSet drops headers that are exactly identical.
            val cookiesList = HashSet<String>(response.headers("Set-Cookie"))

            getCookies()?.run {

                // keep stored cookies whose name the response did not set again
                cookies?.run {
                    for (c: String in this) {
                        // The cookie name is the text before the first "=".
                        val index = c.indexOf("=")
                        val key = c.substring(0, index)

                        var exists = false

                        for (newCookie: String in cookiesList) {
                            val resIndex = newCookie.indexOf("=")
                            val resKey = newCookie.substring(0, resIndex)

                            // For example, stored "sid=old" and new "SID=new; Path=/" match, so
                            // the old value is dropped.
                            if(resKey.equals(key, true)) {
                                exists = true
                                break
                            }
                        }
                        if(!exists) {
                            cookiesList.add(c)
                        }
                    }
                }

                // Raw Set-Cookie strings, attributes included, are stored; CookieAttachInterceptor
                // trims them to name=value when building the Cookie header.
                setCookies(cookiesList)
            }
        }
        return response
    }
}
