/*
 * Models the recordings detail list rows as a sealed set keyed by start time. Series and single
 * rows forward their display fields to a wrapped delegate, while the watch-all row holds only
 * text.
 */
package app.ui.recordings.detail

import app.content.model2.Recording

sealed class RecordingItem(open val startTime: Long) {
    data class SeriesItem(
        val recordingItemDelegate: RecordingItemDelegate,
        override val startTime: Long,
        val recordings: List<Recording>
    ) : RecordingItem(startTime), RecordingItemDelegate by recordingItemDelegate

    data class SingleItem(
        val recordingItemDelegate: RecordingItemDelegate,
        override val startTime: Long,
        val recording: Recording
    ) : RecordingItem(
        startTime
    ), RecordingItemDelegate by recordingItemDelegate

    /**
     * Defaults startTime to Long.MIN_VALUE, the smallest Long value.
     */
    data class WatchAllItem(
        val title: String,
        val subtitle: String,
        override val startTime: Long = Long.MIN_VALUE
    ) : RecordingItem(startTime)
}
