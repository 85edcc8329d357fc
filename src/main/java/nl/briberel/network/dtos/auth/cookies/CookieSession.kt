/*
 * Holds a session's cookie strings, an integer cookie type and three optional identifiers, all
 * mutable.
 */
package nl.briberel.network.dtos.auth.cookies

import androidx.annotation.Keep

@Keep
data class CookieSession(
    var cookies: Set<String>?,
    var cookieType: Int,
    var tan: String?,
    var deviceId: String?,
    var kpnId: String?
)
