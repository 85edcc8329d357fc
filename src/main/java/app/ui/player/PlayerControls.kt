package app.ui.player

/**
 * Overrides of hideMiniPlayer inherit the default animate = true; an override cannot change that
 * default.
 */
interface PlayerControls {
    fun isPlayerOpen(): Boolean
    fun hideMiniPlayer(animate: Boolean = true)
}
