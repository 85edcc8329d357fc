/*
 * Feed item with the detail screen's text, an optional price, and the state of the trailer,
 * recording, playback and notification controls.
 */
package app.ui.detail.view

import app.feed.item.FeedItem

/**
 * Only notificationActive is a var, so it is the one field that can change after the item is
 * built.
 */
data class InformationView(
        val title: String = "",
        val description: String = "",
        val information: String = "",
        val price: String? = null,
        val trailer: TrailerState = TrailerState.INVISIBLE,
        val recording: RecordingState = RecordingState.INVISIBLE,
        val recordingActive: Boolean = false,
        val playback: PlaybackState = PlaybackState.NONPLAYABLE,
        val notification: NotificationState = NotificationState.INVISIBLE,
        var notificationActive: Boolean = false
) : FeedItem
