package com.google.android.exoplayer2.ui.players

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageButton
import com.google.android.exoplayer2.DefaultControlDispatcher
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.R

/**
 * The full-screen switch of the kids player: the toggle and which layout shows.
 */
interface FullscreenListener {
    fun onFullscreenToggle()
    fun isFullscreen(): Boolean
}

/**
 * The next and previous item of the kids player.
 */
interface SwitchListener {
    fun hasNext(): Boolean
    fun hasPrevious(): Boolean
    fun next()
    fun previous()
}

/**
 * The inline player of the kids details screen: its controls report to the listeners, next and
 * previous switch items, a button switches to and from full screen, and readiness is reported
 * once the player can play.
 */
class KidsPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : PlayerView(context, attrs, defStyle) {

    private var controlsListener: PlayerControlsListener? = null
    private var visibilityListener: ControllerVisibilityListener? = null
    private var fullscreenListener: FullscreenListener? = null
    private var switchListener: SwitchListener? = null
    private var onPlayerReady: () -> Unit = {}

    private val fullscreenButton = ImageButton(context).apply {
        setImageResource(R.drawable.exo_icon_fullscreen_enter)
        setOnClickListener { toggleFullscreen() }
    }

    private val readyListener = object : Player.EventListener {
        override fun onPlaybackStateChanged(state: Int) {
            if (state == Player.STATE_READY) onPlayerReady()
        }
    }

    init {
        overlayFrameLayout?.addView(fullscreenButton, FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END))
        setControlDispatcher(ControlsDispatcher())
        setControllerVisibilityListener(PlayerControlView.VisibilityListener { visibility ->
            visibilityListener?.onVisibilityChanged(visibility == VISIBLE)
            visibilityListener?.onAlphaChanged(if (visibility == VISIBLE) 1f else 0f)
        })
    }

    override fun setPlayer(player: Player?) {
        this.player?.removeListener(readyListener)
        super.setPlayer(player)
        player?.addListener(readyListener)
    }

    fun setAnaliticsListener(listener: PlayerControlsListener) {
        controlsListener = listener
    }

    fun setControllerVisibilityListener(listener: ControllerVisibilityListener) {
        visibilityListener = listener
    }

    fun setOnPlayerReady(callback: () -> Unit) {
        onPlayerReady = callback
    }

    fun setSwitchListener(listener: SwitchListener) {
        switchListener = listener
    }

    /** Sets the switch and shows the button for the layout that shows now. */
    fun setFullscreenListener(listener: FullscreenListener, isFullscreen: Boolean) {
        fullscreenListener = listener
        updateFullscreenButton(isFullscreen)
    }

    /** Switches to or from full screen, as the button does. */
    fun toggleFullscreen() {
        fullscreenListener?.run {
            onFullscreenToggle()
            updateFullscreenButton(isFullscreen())
        }
    }

    private fun updateFullscreenButton(isFullscreen: Boolean) {
        fullscreenButton.setImageResource(if (isFullscreen) R.drawable.exo_icon_fullscreen_exit else R.drawable.exo_icon_fullscreen_enter)
    }

    /** Reports play, pause and the 30-second skips; next and previous switch items. */
    private inner class ControlsDispatcher : DefaultControlDispatcher(30_000L, 30_000L) {
        override fun dispatchSetPlayWhenReady(player: Player, playWhenReady: Boolean): Boolean {
            if (playWhenReady) controlsListener?.onPlay() else controlsListener?.onPause()
            return super.dispatchSetPlayWhenReady(player, playWhenReady)
        }

        override fun dispatchFastForward(player: Player): Boolean {
            controlsListener?.onFastForward()
            return super.dispatchFastForward(player)
        }

        override fun dispatchRewind(player: Player): Boolean {
            controlsListener?.onRewind()
            return super.dispatchRewind(player)
        }

        override fun dispatchNext(player: Player): Boolean {
            if (switchListener?.hasNext() != true) return false
            switchListener?.next()
            return true
        }

        override fun dispatchPrevious(player: Player): Boolean {
            if (switchListener?.hasPrevious() != true) return false
            switchListener?.previous()
            return true
        }
    }
}
