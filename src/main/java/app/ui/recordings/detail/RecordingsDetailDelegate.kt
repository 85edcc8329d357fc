/*
 * Defines the recording detail state source: dialog events and the recording list as LiveData,
 * plus suspend calls to delete a recording or apply a dialog choice.
 */
package app.ui.recordings.detail

import androidx.lifecycle.LiveData
import app.switchapp.dialog.DialogButton
import app.switchapp.dialog.DialogModel
import app.util.lifecycle.ConsumableEvent

interface RecordingsDetailDelegate : RecordingsStateProvider {

    val recordingsDetail: LiveData<ConsumableEvent<DialogModel>>
    val recordings: LiveData<List<RecordingItem>>

    suspend fun deleteRecording(recordingItem: RecordingItem)
    suspend fun applySelection(selection: DialogButton)
}
