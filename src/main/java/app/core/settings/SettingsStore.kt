/*
 * Declares the reads, writes and change streams for the user's mobile-streaming, subtitle and
 * favourites first-time settings. The two observe methods emit the current value and then later
 * changes, and the updateFlow flag on each setter decides whether a write is also sent to
 * observers.
 */
package app.core.settings

import kotlinx.coroutines.flow.Flow

interface SettingsStore {

    fun observeMobileStreaming(): Flow<Boolean>

    fun setFavouritesFirstTimeExperience(value: Boolean)

    fun isSubtitlesEnabled(): Boolean

    fun observeSubtitlesEnabled(): Flow<Boolean>

    /**
     * By default the new value is also pushed to observers.
     */
    fun setMobileStreamingEnabled(
        enabled: Boolean,
        updateFlow: Boolean = true,
    )

    /**
     * Unlike the mobile-streaming setter, the caller must always choose whether observers are
     * told.
     */
    fun setSubtitlesEnabled(
        enabled: Boolean,
        updateFlow: Boolean,
    )

    fun isFavouritesFirstTimeExperience(): Boolean

    fun isMobileStreamingEnabled(): Boolean

}
