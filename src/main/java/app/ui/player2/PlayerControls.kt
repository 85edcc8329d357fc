/*
 * Contract for showing, hiding and querying player controls, with an optional analytics Screen.
 */
package app.ui.player2

import app.analytics.events.Screen

interface PlayerControls {
    fun reset()
    fun show()
    fun hide()
    fun isShowing(): Boolean
    fun isPlaybackActive(): Boolean
    fun hideTimeout(immediate: Boolean = false)
    val controls: Screen?
}
