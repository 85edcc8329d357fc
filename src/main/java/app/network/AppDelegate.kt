/*
 * Lets the networking layer reach the app: its Application, providers for the cookie session and
 * access token, and hooks for cookies, profile, blocking and session state.
 */
package app.network

import android.app.Application
import nl.briberel.network.dtos.auth.cookies.CookieSession
import nl.briberel.network.dtos.auth.profile.Profile

interface AppDelegate {

    val application: Application

    val cookieSessionProvider: () -> CookieSession?

    val accessTokenProvider: () -> String

    fun setCookies(cookies: HashSet<String>)

    fun setProfile(profile: Profile?)

    fun onAccountBlocked(errorCode: String)

    fun refreshSession()

    fun clearSession()

    fun logout()
}
