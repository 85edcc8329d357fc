package com.google.android.exoplayer2.ui.players

import android.content.Context
import android.util.AttributeSet
import com.google.android.exoplayer2.SimpleExoPlayer

/**
 * The app's player view: ExoPlayer's view with a controller that can be shown or hidden on request
 * and the video size for picture-in-picture.
 */
open class PlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : com.google.android.exoplayer2.ui.PlayerView(context, attrs, defStyle) {

    /** Width of the current video, 16 while none is known. */
    val videoWidth: Int
        get() = (player as? SimpleExoPlayer)?.videoFormat?.width?.takeIf { it > 0 } ?: 16

    /** Height of the current video, 9 while none is known. */
    val videoHeight: Int
        get() = (player as? SimpleExoPlayer)?.videoFormat?.height?.takeIf { it > 0 } ?: 9

    /** Shows or hides the controller; hiding with animate fades it out first. */
    open fun setControlsVisible(isVisible: Boolean, animate: Boolean) {
        if (isVisible) {
            animate().cancel()
            alpha = 1f
            showController()
        } else if (animate) {
            animate().alpha(0f).withEndAction { hideController(); alpha = 1f }.start()
        } else {
            hideController()
        }
    }

    /** Back to the first state: controller hidden. */
    open fun reset() {
        setControlsVisible(isVisible = false, animate = false)
    }
}
