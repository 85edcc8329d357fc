/*
 * Exposes the session manager's current profile as settings, converted through toUserProfile on
 * every read, or null when no profile exists.
 */
package app.data.repository

import app.auth.SessionManager
import app.content.model2.ProfileSession
import app.talvonex.toUserProfile
import app.repository.SettingsProvider

class AuthRepositoryImpl(
    private val authManager: SessionManager = SessionManager.getInstance(),
) : SettingsProvider {
    override val settings: ProfileSession?
        get() {
            return authManager.profile?.let { toUserProfile(it) }
        }
}
