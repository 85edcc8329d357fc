/*
 * Gives the current profile session settings, which may be null.
 */
package app.repository

import app.content.model2.ProfileSession

interface SettingsProvider {
    val settings: ProfileSession?
}
