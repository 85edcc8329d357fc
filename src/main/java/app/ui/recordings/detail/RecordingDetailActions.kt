/*
 * Contract for turning a selected recording item, a watch-all link or a play tap into a
 * RecordingSavedItem; implementations publish each result on state as a ConsumableEvent for
 * observers to read.
 */
package app.ui.recordings.detail

import androidx.lifecycle.LiveData
import app.content.model2.Recording
import app.recordings.viewmodel.SavedFlow
import app.util.lifecycle.ConsumableEvent

interface RecordingDetailActions {

    fun showRecordingDetail(
        savedFlow: SavedFlow,
        recordingItem: RecordingItem,
        recordingKind: Recording.RecordingKind
    )

    fun showWatchAllFromText(
        savedFlow: SavedFlow,
        recordingKind: Recording.RecordingKind
    )

    fun showScheduledRecordings(savedFlow: SavedFlow)

    val state: LiveData<ConsumableEvent<RecordingSavedItem>>

    fun onPlayClicked(savedFlow: SavedFlow, recordingItem: RecordingItem, recordingKind: Recording.RecordingKind)
}
