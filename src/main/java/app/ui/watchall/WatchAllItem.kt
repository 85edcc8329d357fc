/*
 * Models watch-all entries as a sealed hierarchy of three kinds, each built on a delegate that
 * supplies the shared fields and adding its own extras, such as a bookmark or live-channel flags.
 */
package app.ui.watchall

import app.content.model2.Bookmark2
import app.ui.recordings.detail.RecordingHelper

/**
 * Kotlin interface delegation forwards id, title and the other shared properties to the
 * constructor's delegate.
 */
sealed class WatchAllItem(
    watchAllItemDelegate: WatchAllItemDelegate
) : WatchAllItemDelegate by watchAllItemDelegate {

    data class ContinueWatchingItem(
            val watchAllItemDelegate: WatchAllItemDelegate,
            val bookmark: Bookmark2
    ) : WatchAllItem(watchAllItemDelegate)

    data class VodItem(
            val watchAllItemDelegate: WatchAllItemDelegate
    ) : WatchAllItem(watchAllItemDelegate)

    data class LiveItem(
            val watchAllItemDelegate: WatchAllItemDelegate,
            val logo: String,
            val recordingIndicatorType: RecordingHelper.IndicatorType,
            val isOnGoing: Boolean,
            val isCatchup: Boolean,
            val isWatchable: Boolean,
            val isProgram: Boolean
    ) : WatchAllItem(watchAllItemDelegate)
}
