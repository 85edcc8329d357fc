/*
 * Exposes finished and planned recordings by wrapping two RecordingsDetailDelegate instances and a
 * repository sync flag. The lists and their emptiness flags come straight from each delegate. The
 * dialog model and button selections go only through the finished delegate, and deletes are routed
 * by recording kind. noRecordingsEvent combines both lists with the sync flag, and progress calls
 * are forwarded to the injected ProgressControl.
 */
package app.ui.recordings.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.content.model2.Recording
import app.data.repository.RecordingsRepositoryImpl
import app.presentation.base.ProgressControl
import app.presentation.base.ViewModelMarker
import app.repository.RecordingRepository
import app.switchapp.dialog.DialogButton
import app.switchapp.dialog.DialogModel
import app.util.lifecycle.ConsumableEvent
import kotlinx.coroutines.launch
import nl.briberel.app.base.presenters.BasePresenter

class RecordingsViewModel(
    private val finishedRecordingsDelegate: RecordingsDetailDelegate,
    private val plannedRecordingsDelegate: RecordingsDetailDelegate,
    bottomBarViewModelDelegate: ProgressControl,
    private val recordingsRepository: RecordingRepository = RecordingsRepositoryImpl()
) : BasePresenter<ViewModelMarker>(), ProgressControl by bottomBarViewModelDelegate {

    /**
     * Only the finished delegate's detail feeds the dialog model; the planned delegate plays no
     * part in it.
     */
    private val viewState: LiveData<DialogModel> = finishedRecordingsDelegate.recordingsDetail.map { it.content }

    private val recordingsLoaded = recordingsRepository.observeSyncing().asLiveData()

    val plannedRecordings = plannedRecordingsDelegate.recordings
    val hasPlannedRecords = plannedRecordings.map { it.isNotEmpty() }

    val finishedRecordings = finishedRecordingsDelegate.recordings
    val hasFinishedRecords = finishedRecordings.map { it.isNotEmpty() }

    // Fires once both lists are empty after the recordings have been loaded
    val noRecordingsEvent: LiveData<ConsumableEvent<Unit>> = run {
        // Despite their names, these flags hold whether each list is empty and whether syncing
        // reported loaded; they live in this closure and keep their values across emissions.
        var hasPlannedRecords = false
        var hasFinishedRecords = false
        var hasLoaded = false
        MediatorLiveData<ConsumableEvent<Unit>>().apply {
            // A change here only updates the flag and never emits, so the event waits for the next
            // list emission after loading turns true.
            addSource(recordingsLoaded) { areRecordingsLoaded ->
                hasLoaded = areRecordingsLoaded
            }
            addSource(plannedRecordings) {
                hasPlannedRecords = it.isEmpty()
                // Every empty emission fires a fresh event while the other list is also empty and
                // loading is true. For example, planned emitting an empty list twice after
                // finished did gives two events.
                if (hasPlannedRecords && hasFinishedRecords && hasLoaded) {
                    value = ConsumableEvent(Unit)
                }
            }
            addSource(finishedRecordings) {
                hasFinishedRecords = it.isEmpty()
                if (hasPlannedRecords && hasFinishedRecords && hasLoaded) {
                    value = ConsumableEvent(Unit)
                }
            }
        }
    }

    override val modelLive: LiveData<DialogModel> get() {
        return viewState
    }

    override fun onSelectionChanged(model: DialogModel, selection: DialogButton) {
        // The launch runs in viewModelScope, so the work is cancelled when the ViewModel is
        // cleared.
        viewModelScope.launch {
            finishedRecordingsDelegate.applySelection(selection)
        }
    }

    fun onDeleteItem(
        recordingItem: RecordingItem,
        kind: Recording.RecordingKind
    ) {
        viewModelScope.launch {
            // Any other kind is ignored and nothing is deleted.
            when (kind) {
                Recording.RecordingKind.FINISHED -> finishedRecordingsDelegate.deleteRecording(recordingItem)
                Recording.RecordingKind.PLANNED -> plannedRecordingsDelegate.deleteRecording(recordingItem)
                else -> Unit
            }
        }
    }
}
