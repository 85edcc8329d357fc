package app.ui.player

/**
 * Overrides of showPlayer inherit the default animate = true; an override cannot change that
 * default.
 */
interface PlayerControls {
    fun isPlayerOpen(): Boolean
    fun showPlayer(animate: Boolean = true)
}
