/*
 * Extends PlayerView with two overlay views: a horizontal mini guide list pinned to the bottom and
 * an information text at the top. Touches reach the gesture detector only after enableGestures,
 * and flings and double taps then call the callbacks set through the setters, which do nothing by
 * default. Every control press passes through ControlsDispatcher, which reports it to
 * controlsListener and checks seeks, fast forward and rewind against the trick-play setting and
 * the seek preview listener. setPlaybackSettings supplies both that setting and the listener that
 * is told about start-over.
 */
package com.google.android.exoplayer2.ui.players

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.DefaultControlDispatcher
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerControlView
import kotlin.math.abs

/**
 * The full-screen player view: the controls report to the listeners and ask before seeking,
 * horizontal swipes zap, an upward swipe opens the mini guide, a double tap switches between fit
 * and zoom, and an information panel shows what is playing.
 */
class GesturesPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : PlayerView(context, attrs, defStyle) {

    private var controlsListener: PlayerControlsListener? = null
    private var visibilityListener: ControllerVisibilityListener? = null
    private var seekPreviewListener: SeekPreviewListener? = null
    private var positionListener: PlaybackPositionListener? = null
    /**
     * Until setPlaybackSettings replaces it, seeks are allowed and previous does not start over.
     */
    private var settings = PlayerSettings(live = false, startOver = false, trickPlay = true)
    private var horizontalSwipe: (Int) -> Unit = {}
    private var swipeUp: () -> Unit = {}
    private var resizeCallback: (Int) -> Unit = {}
    /**
     * Only enableGestures changes this, and only to true.
     */
    private var gesturesEnabled = false

    private val miniEpg = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        visibility = GONE
    }
    private val information = TextView(context).apply { visibility = GONE }

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // The larger speed decides the direction: velocityX -1200 and velocityY 300 is a
            // horizontal fling, and the negative X gives 1. Negative Y is upward, because screen Y
            // grows downward.
            if (abs(velocityX) > abs(velocityY)) {
                // A swipe to the left goes forward (1), to the right backwards (-1).
                horizontalSwipe(if (velocityX < 0) 1 else -1)
            } else if (velocityY < 0) {
                // showMiniEpg returns early when no adapter is set, but swipeUp still runs.
                showMiniEpg()
                swipeUp()
            }
            // Every fling is consumed, even a downward one that does nothing, so PlayerView never
            // sees it.
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            // Only ZOOM goes back to FIT, and any other mode becomes ZOOM. resizeCallback gets the
            // new mode.
            resizeMode = if (resizeMode == AspectRatioFrameLayout.RESIZE_MODE_ZOOM) {
                AspectRatioFrameLayout.RESIZE_MODE_FIT
            } else {
                AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            }
            resizeCallback(resizeMode)
            return true
        }
    })

    init {
        // With no overlay frame the two views are never attached, and changing their visibility
        // shows nothing.
        overlayFrameLayout?.addView(miniEpg, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        overlayFrameLayout?.addView(information, FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP))
        setControlDispatcher(ControlsDispatcher())
        // The platform's visibility int becomes a boolean and an alpha of 1 or 0 for the listener.
        setControllerVisibilityListener(PlayerControlView.VisibilityListener { visibility ->
            visibilityListener?.onVisibilityChanged(visibility == VISIBLE)
            visibilityListener?.onAlphaChanged(if (visibility == VISIBLE) 1f else 0f)
        })
    }

    fun setAnaliticsListener(listener: PlayerControlsListener) {
        controlsListener = listener
    }

    fun setControllerVisibilityListener(listener: ControllerVisibilityListener) {
        visibilityListener = listener
    }

    fun setOnSeekPreviewListener(listener: SeekPreviewListener) {
        seekPreviewListener = listener
    }

    /**
     * The settings and the position listener are always replaced together.
     */
    fun setPlaybackSettings(playerSettings: PlayerSettings, listener: PlaybackPositionListener) {
        settings = playerSettings
        positionListener = listener
    }

    fun setHorizontalSwipe(callback: (Int) -> Unit) {
        horizontalSwipe = callback
    }

    fun setSwipeUp(callback: () -> Unit) {
        swipeUp = callback
    }

    fun setOnResizePlayer(callback: (Int) -> Unit) {
        resizeCallback = callback
    }

    /** Turns the swipe and double-tap gestures on. */
    fun enableGestures() {
        gesturesEnabled = true
    }

    fun setLoadingSpinnerColor(color: Int) {
        // If the layout has no exo_buffering bar, the call does nothing.
        findViewById<ProgressBar>(com.google.android.exoplayer2.ui.R.id.exo_buffering)?.indeterminateTintList =
            ColorStateList.valueOf(color)
    }

    /** The text of the information panel: what is playing, from which stream and channel. */
    fun setContentInfo(thumbnailUrl: String, streamId: String, channelName: String, title: String, description: String) {
        // Blank fields are dropped, so an empty description and a blank stream id leave three
        // lines: title, channel and thumbnail URL.
        information.text = listOf(title, description, channelName, streamId, thumbnailUrl)
            .filter { it.isNotBlank() }.joinToString("\n")
    }

    fun togglePlayerInformation() {
        information.visibility = if (information.visibility == VISIBLE) GONE else VISIBLE
    }

    /** Sets the mini guide's entries and scrolls to the given one; it stays closed until shown. */
    fun setMiniEpg(adapter: RecyclerView.Adapter<*>, position: Int, live: Boolean) {
        miniEpg.adapter = adapter
        miniEpg.scrollToPosition(position)
        // The live flag is kept in the view's tag and replaces any earlier value.
        miniEpg.tag = live
    }

    fun showMiniEpg() {
        if (miniEpg.adapter == null) return
        miniEpg.visibility = VISIBLE
        // The controls are hidden while the guide is open.
        hideController()
        visibilityListener?.onMiniEpgAttached(true)
    }

    /** Closes the mini guide, then runs then. */
    fun hideMiniEpg(then: () -> Unit = {}) {
        // The listener hears about detaching only if the guide was open, but then runs either way.
        if (miniEpg.visibility == VISIBLE) {
            miniEpg.visibility = GONE
            visibilityListener?.onMiniEpgAttached(false)
        }
        then()
    }

    override fun reset() {
        super.reset()
        hideMiniEpg()
        information.visibility = GONE
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // When the detector doesn't consume an event, such as a plain touch down, PlayerView
        // handles it as usual.
        if (gesturesEnabled && gestures.onTouchEvent(event)) return true
        return super.onTouchEvent(event)
    }

    /** Reports every control and lets the seek preview refuse seeks; skips are 30 seconds. */
    private inner class ControlsDispatcher : DefaultControlDispatcher(30_000L, 30_000L) {
        override fun dispatchSetPlayWhenReady(player: Player, playWhenReady: Boolean): Boolean {
            if (playWhenReady) controlsListener?.onPlay() else controlsListener?.onPause()
            return super.dispatchSetPlayWhenReady(player, playWhenReady)
        }

        override fun dispatchSeekTo(player: Player, windowIndex: Int, positionMs: Long): Boolean {
            // A null preview listener never blocks, so only trickPlay counts then. A blocked seek
            // triggers onSeekBlocked and returns false without moving playback.
            if (!settings.trickPlay || seekPreviewListener?.onSeekPreview(positionMs) == false) {
                seekPreviewListener?.onSeekBlocked()
                return false
            }
            return super.dispatchSeekTo(player, windowIndex, positionMs)
        }

        override fun dispatchFastForward(player: Player): Boolean {
            // Fast forward goes through the same seek gate and is reported only if the seek
            // happens: at 100000 ms it seeks to 130000.
            if (!dispatchSeekTo(player, player.currentWindowIndex, player.currentPosition + fastForwardIncrementMs)) return false
            controlsListener?.onFastForward()
            return true
        }

        override fun dispatchRewind(player: Player): Boolean {
            // Rewind stops at zero: from 10000 ms it seeks to 0, not to -20000.
            if (!dispatchSeekTo(player, player.currentWindowIndex, maxOf(0L, player.currentPosition - rewindIncrementMs))) return false
            controlsListener?.onRewind()
            return true
        }

        override fun dispatchPrevious(player: Player): Boolean {
            if (!settings.startOver) return super.dispatchPrevious(player)
            positionListener?.onStartOver()
            // Start-over calls the parent's seek directly, so neither trickPlay nor the preview
            // listener can block it.
            return super.dispatchSeekTo(player, player.currentWindowIndex, 0L)
        }
    }
}
