/*
 * Turns player control presses into analytics events for the Player screen. Fast forward and
 * rewind also attach CastController's current content type name as a parameter. Play and pause
 * send their events with no parameter.
 */
package app.cast

import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import com.google.android.exoplayer2.ui.players.PlayerControlsListener

class PlayerControls: PlayerControlsListener {

    override fun onFastForward() {
        AnalyticsEvent.Player30SecsForward.apply {
            withParam(CastController.contentTypeName)
            sendTo(Screen.Player)
        }
    }

    override fun onPlay() {
        AnalyticsEvent.PlayerPlay
                .sendTo(Screen.Player)

    }

    override fun onPause() {
        AnalyticsEvent.PlayerPause
                .sendTo(Screen.Player)
    }

    override fun onRewind() {
        AnalyticsEvent.Player30SecsBackward.apply {
            withParam(CastController.contentTypeName)
            sendTo(Screen.Player)
        }
    }
}
