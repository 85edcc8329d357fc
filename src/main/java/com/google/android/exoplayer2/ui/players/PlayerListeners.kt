package com.google.android.exoplayer2.ui.players

/**
 * Callbacks of the player's own controls, one per control: +30 s, play, pause and -30 s.
 */
interface PlayerControlsListener {
    fun onFastForward()
    fun onPlay()
    fun onPause()
    fun onRewind()
}

/**
 * Visibility of the player's controller: shown or hidden, its fade alpha, and whether the mini
 * guide covers it.
 */
interface ControllerVisibilityListener {
    fun onVisibilityChanged(visible: Boolean)
    fun onAlphaChanged(alpha: Float)
    fun onMiniEpgAttached(attached: Boolean)
}

/**
 * Start-over control: the position to return to and the report of a start-over.
 */
interface PlaybackPositionListener {
    fun getLastPosition(): Long
    fun onStartOver()
}

/**
 * Asked before every seek of the controls; a refused seek is reported through onSeekBlocked.
 */
interface SeekPreviewListener {
    fun onSeekPreview(positionMs: Long): Boolean
    fun onSeekBlocked()
}

/**
 * What the controls may do for the item being played.
 */
data class PlayerSettings(val live: Boolean, val startOver: Boolean, val trickPlay: Boolean)
