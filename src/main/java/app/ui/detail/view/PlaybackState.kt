/*
 * Playback states, each paired with an Android View visibility constant.
 */
package app.ui.detail.view

import android.view.View

enum class PlaybackState(private var visibility: Int) {
    PLAYABLE(View.VISIBLE),
    NONPLAYABLE(View.INVISIBLE)
}
