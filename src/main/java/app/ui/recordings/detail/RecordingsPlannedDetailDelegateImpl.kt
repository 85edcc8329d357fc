/*
 * Keeps the recordings list while items are being deleted, and merges three LiveData paths into
 * items: the raw recordings Result, a list filtered to hide the item being deleted, and an
 * unfiltered list re-fetched after a failed delete. deleteRecording posts the target and then the
 * use case Result; an Error makes deleteResults fire, which switches unfilteredRecordings to a
 * fresh subscription whose full list brings the item back.
 */
package app.ui.recordings.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.content.model2.Result
import app.schedule.maps.DeleteRecordingUseCase
import app.schedule.maps.SaveRecordingsUseCase
import app.switchapp.dialog.DialogButton
import app.switchapp.dialog.DialogModel
import app.util.lifecycle.ConsumableEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RecordingsPlannedDetailDelegateImpl(
    private val deleteRecordingUseCase: SaveRecordingsUseCase,
    private val deleteSerieUseCase: DeleteRecordingUseCase,
    private val recordingsDelegate: RecordingsViewModelDelegate,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : RecordingsDetailDelegate {

    /**
     * Each new target makes filteredRecordings switch to a fresh filtered subscription, dropping the
     * previous filter.
     */
    private val deleteTarget = MutableLiveData<RecordingItem>()

    /**
     * Only Error values matter downstream; ErrorResultObserver ignores Loading and every other
     * result.
     */
    private val deleteResult = MutableLiveData<Result<Unit>>()

    private val deleteResults = MediatorLiveData<Unit>().apply {
        addSource(deleteResult, ErrorResultObserver(this))
    }

    private val unfilteredRecordings = deleteResults.switchMap {
        recordingsDelegate.getRecordings().map(ToListMapper()::apply)
    }

    // All recordings except the one being deleted
    private val filteredRecordings = deleteTarget.switchMap { item ->
        recordingsDelegate.getRecordings().map(FilterOutItemMapper(item)::apply)
    }
    /**
     * items holds whichever of its three sources emitted most recently, so the last emission wins.
     */
    private val items = MediatorLiveData<List<RecordingItem>>().apply {
        addSource(filteredRecordings, DetailItemsForwarder(this))
        addSource(unfilteredRecordings, SeriesItemsForwarder(this))
        addSource(recordingsDelegate.getRecordings(), ResultListForwarder(this))
    }

    private val emptyRecordingsEvent = MediatorLiveData<ConsumableEvent<Unit>>().apply {
        addSource(recordingsDelegate.getRecordings(), EmptyListObserver(this))
    }


    private val dialogEvents = MutableLiveData<ConsumableEvent<DialogModel>>()

    override val recordingsState get() = emptyRecordingsEvent as LiveData<ConsumableEvent<Unit>>

    override val recordingsDetail get() = dialogEvents as LiveData<ConsumableEvent<DialogModel>>

    override suspend fun applySelection(dialogButton: DialogButton) {}

    override val recordings get() = items as LiveData<List<RecordingItem>>

    override suspend fun deleteRecording(recordingItem: RecordingItem) {


        // postValue is used because this runs on ioDispatcher; several posts made before the main
        // thread runs keep only the last value, so Loading may never reach observers.
        withContext(ioDispatcher) {
            deleteTarget.postValue(recordingItem)
            deleteResult.postValue(Result.Loading)

            // Items of any other subtype post no result after Loading, so deleteResults never
            // fires for them.
            if (recordingItem is RecordingItem.SeriesItem) {
                deleteResult.postValue(deleteSerieUseCase(recordingItem.id))

            } else if (recordingItem is RecordingItem.SingleItem) {
                deleteResult.postValue(deleteRecordingUseCase(listOf(recordingItem.recording)))

            }
        }
    }
}
