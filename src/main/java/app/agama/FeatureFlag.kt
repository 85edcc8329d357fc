/*
 * Each constant carries a process-wide on/off value that starts from its constructor argument and
 * can be changed at runtime through setEnabled; the value is kept only in memory.
 */
package app.agama

import app.parental.util.BuildInfo

enum class FeatureFlag(private var enabled: Boolean) {
    PiP(false),
    HALO_HANDLER(false),
    FORCE_ENABLE_TABLET(false),
    /**
     * Enabled by default only when BuildInfo reports a debug build; the same holds for
     * PLAYER_DEBUG_MODE.
     */
    IMDB_RATING(BuildInfo.isDebugBuild()),
    SCALE_PROGRESS_BAR(false),
    ALARM_MANAGER_NOTIFICATIONS(false),
    APP_SHORTCUTS(false),
    PLAYER_DEBUG_MODE(BuildInfo.isDebugBuild()),
    DISABLE_OBLANOR(true),

    AGAMA_HTTPS_MODE(false);

    fun isEnabled(): Boolean {
        return enabled
    }

    /**
     * Changes the flag for every caller in the process, because each enum constant is a single
     * shared instance.
     */
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
