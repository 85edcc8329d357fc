/*
 * Stores the settings in two places: mobile streaming and the favourites first-time flag go into
 * the device preferences from PrefsHelper, and subtitles go into AppSetup. Two MutableStateFlows
 * hold the current mobile-streaming and subtitle values; they are seeded from storage when the
 * object is built and change only when a setter runs with updateFlow true. A write with updateFlow
 * false therefore changes storage but leaves observers on the old value. The companion builds one
 * shared instance from the PrefsHelper passed on the first call.
 */
package app.core.settings

import app.agama.SynchronizedLazy
import app.prefs.AppSetup
import app.prefs.PrefsHelper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class SettingsStoreImpl(
    private val prefs: PrefsHelper,
    private val securePrefs: AppSetup = AppSetup.getInstance(),
) : SettingsStore {

    /**
     * Seeded from storage at construction; this works because prefs is a constructor property and
     * is set before this initializer runs.
     */
    private val mobileStreamingState = MutableStateFlow(isMobileStreamingEnabled())

    private val subtitlesState = MutableStateFlow(isSubtitlesEnabled())

    override fun observeMobileStreaming(): Flow<Boolean> {
        return mobileStreamingState
    }

    override fun setFavouritesFirstTimeExperience(value: Boolean) {
        prefs.devicePrefs
            .edit()
            .putBoolean("firs_time_experience_favourites", value)
            .apply()
    }

    override fun isSubtitlesEnabled(): Boolean {
        return securePrefs.getBoolean("settings_enable_subtitles", false)
    }

    override fun observeSubtitlesEnabled(): Flow<Boolean> {
        return subtitlesState
    }

    /**
     * When the interface call leaves out updateFlow, the interface default of true is used.
     */
    override fun setMobileStreamingEnabled(enabled: Boolean, updateFlow: Boolean) {
        prefs.devicePrefs
            .edit()
            .putBoolean("settings_enable_mobile_streaming", enabled)
            .apply()

        if (updateFlow) {
            mobileStreamingState.value = enabled
        }
    }

    override fun setSubtitlesEnabled(enabled: Boolean, updateFlow: Boolean) {
        securePrefs.putBoolean("settings_enable_subtitles", enabled)
        if (updateFlow) {
            subtitlesState.value = enabled
        }
    }

    override fun isFavouritesFirstTimeExperience(): Boolean {
        return prefs.devicePrefs
            .getBoolean("firs_time_experience_favourites", false)
    }

    /**
     * Defaults to true, so mobile streaming counts as allowed until the user turns it off.
     */
    override fun isMobileStreamingEnabled(): Boolean {
        return prefs.devicePrefs
            .getBoolean("settings_enable_mobile_streaming", true)
    }

    /**
     * SettingsStoreImpl.get(prefs) returns the single shared store; the PrefsHelper given on the
     * first call is the one used for good, and the AppSetup default is taken then.
     */
    companion object : SynchronizedLazy<SettingsStoreImpl, PrefsHelper>(::SettingsStoreImpl)
}
