/*
 * Runs a confirm-then-delete flow for recordings. deleteRecording stores the chosen item in
 * selectedRecording. That drives a confirmation dialog event and a list view with the item hidden.
 * applySelection then acts on the dialog button: OK deletes the stored series or single recording
 * on the IO dispatcher, and CANCEL restores the full list. deleteRecording has to run before
 * applySelection, or OK finds nothing to delete.
 */
package app.ui.recordings.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.switchapp.dialog.DialogButton
import app.switchapp.dialog.DialogModel
import app.content.model2.Recording
import app.content.model2.Result
import app.content.model2.successOr
import app.content.model2.data
import app.schedule.maps.SaveRecordingsUseCase
import app.util.lifecycle.ConsumableEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nl.briberel.halo.dtos.modules.HaloGenericDialogModule
import nl.briberel.halo.dtos.modules.HaloRecordingsModule

class RecordingsFinishedDetailDelegateImpl(
    private val deleteRecordingUseCase: SaveRecordingsUseCase,
    private val recordingsDelegate: RecordingsViewModelDelegate,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : RecordingsDetailDelegate, RecordingsStateProvider {

    private val selectedRecording = MutableLiveData<RecordingItem>()
    private val deleteResult = MutableLiveData<Result<Unit>>()

    private val deleteRequest = MutableLiveData<Unit>()
    /**
     * Each cancel re-subscribes to the full recordings list, so an item hidden by selection shows
     * up again.
     */
    private val pendingRecordings =
        deleteRequest.switchMap {
            recordingsDelegate.getRecordings().map {
                it.successOr(emptyList())
            }
        }

    // All recordings except the currently selected one
    private val otherRecordings =
        selectedRecording.switchMap { selected ->
            recordingsDelegate.getRecordings().map {
                // Items are compared with ==, for example list [A, B, C] with B selected yields
                // [A, C].
                it.successOr(emptyList()).filterNot { item -> item == selected }
            }
        }

    private val emptyRecordingsEvent =
        MediatorLiveData<ConsumableEvent<Unit>>()
            .apply {
                addSource(recordingsDelegate.getRecordings()) {
                    // Fires only when data() gives a non-null empty list; a null result or null
                    // data sends no event.
                    if (it?.data()?.isEmpty() == true) {
                        value = ConsumableEvent(Unit)
                    }
                }
            }


    /**
     * Whichever source emitted last sets the list, so a later refresh of the recordings source
     * overwrites the filtered list with the full one.
     */
    override val recordings: LiveData<List<RecordingItem>> =
        MediatorLiveData<List<RecordingItem>>().apply {
            addSource(otherRecordings) { value = it }
            addSource(recordingsDelegate.getRecordings()) { value = it.successOr(emptyList()) }
            addSource(pendingRecordings) { value = it }
        }

    /**
     * A getter is used because deleteDialog is declared further down and would still be null if
     * read during construction.
     */
    override val recordingsDetail: LiveData<ConsumableEvent<DialogModel>>
        get() = deleteDialog

    override val recordingsState: LiveData<ConsumableEvent<Unit>>
        get() = emptyRecordingsEvent

    override suspend fun applySelection(button: DialogButton) {
        when (button) {
            DialogButton.OK -> {
                (selectedRecording.value as? RecordingItem.SeriesItem)?.let {
                    deleteRecordings(it.recordings)
                } ?: (selectedRecording.value as? RecordingItem.SingleItem)?.let {
                    deleteRecordings(listOf(it.recording))
                }
            }
            DialogButton.CANCEL -> {
                deleteRequest.postValue(Unit)
            }
        }
    }

    private val deleteDialog =
        selectedRecording.map {
            ConsumableEvent(
                DialogModel(
                    title = HaloRecordingsModule.get().deleteConfirmationDialogTitle,
                    description = it.takeIf { it is RecordingItem.SeriesItem }?.let {
                        HaloRecordingsModule.get().deleteConfirmationDialogMultipleMessage
                    } ?: HaloRecordingsModule.get().deleteConfirmationDialogSingleMessage,
                    positiveButtonText = HaloGenericDialogModule.get().yes,
                    negativeButtonText = HaloGenericDialogModule.get().cancel,
                    isCancelable = true
                )
            )
        }

    /**
     * postValue is used because these updates come from the IO dispatcher rather than the main
     * thread.
     */
    private suspend fun deleteRecordings(recordings: List<Recording>) = withContext(ioDispatcher) {
        deleteResult.postValue(Result.Loading)
        deleteResult.postValue(deleteRecordingUseCase(recordings))
    }

    /**
     * Only stores the selection and so triggers the dialog; nothing is deleted until OK reaches
     * applySelection.
     */
    override suspend fun deleteRecording(recording: RecordingItem) {
        selectedRecording.postValue(recording)
    }
}
