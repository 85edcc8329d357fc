/*
 * Loads recordings of one kind as a LiveData of Result and reloads whenever the refresh delegate
 * emits. Each refresh emission is stamped with the clock time. switchMap then replaces the
 * previous load with a new one built from the kind, that time and cutoffTime. Each load first
 * emits Loading, then passes on the use case's results, with successful lists sorted into
 * RecordingItems.
 */
package app.ui.recordings.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.availability.Clock
import app.availability.WallClock
import app.content.model2.Converter
import app.content.model2.Recording
import app.content.model2.Result
import app.presentation.base.RefreshDelegate
import app.presentation.base.RefreshDelegateImpl
import app.schedule.maps.GetRecordingsUseCase.RecordingsParams
import app.usecase.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import java.util.concurrent.TimeUnit

class RecordingsViewModelDelegateImpl(
    private val kind: Recording.RecordingKind,
    private val cutoffTime: Long?,
    private val getRecordingsUseCase: FlowUseCase<RecordingsParams, List<Recording>>,
    private val recordingSortingMapper: Converter<List<Recording>, List<RecordingItem>>,
    private val timeProvider: Clock = WallClock(),
    private val refreshDelegate: RefreshDelegate = RefreshDelegateImpl(
        TimeUnit.MINUTES.toMillis(5)
    ),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : RecordingsViewModelDelegate {

    /**
     * Each refresh emission becomes the current clock time, which goes into RecordingsParams. By
     * default the refresh delegate is built with TimeUnit.MINUTES.toMillis(5), which is 300000 ms.
     */
    private val refreshTrigger = refreshDelegate.refresh()
        .map { timeProvider.currentTimeMillis() }

    /**
     * Success data goes through the sorting mapper, and Error keeps its exception in the new
     * Result type. The flow is collected on ioDispatcher, so the conversion runs there.
     */
    private fun loadRecordingsFor(params: RecordingsParams): LiveData<Result<List<RecordingItem>>> =
        getRecordingsUseCase(params).map { result ->
            when (result) {
                is Result.Success -> {
                    Result.Success(recordingSortingMapper.convert(result.data))
                }
                is Result.Error -> {
                    Result.Error(result.exception)
                }
                Result.Loading -> {
                    Result.Loading
                }
            }
        }.onStart {
            // Emitting Loading before the use case's first value makes every refresh show a
            // loading state at once.
            emit(Result.Loading)
        }.asLiveData(context = ioDispatcher)

    /**
     * switchMap drops the previous load's source, so only results from the latest refresh reach
     * observers.
     */
    private val recordings = refreshTrigger.switchMap { loadRecordingsFor(RecordingsParams(kind, it, cutoffTime)) }

    override fun getRecordings(): LiveData<Result<List<RecordingItem>>> = recordings

}
