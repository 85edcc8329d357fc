/*
 * Works out the recording state of a broadcast and turns it into a UI indicator. Recordings
 * fetched for a recording id are reduced by resolveRecordingState to one RecordingType. When that
 * result is NO_RECORDING, ACTIVE_RECORDING or FUTURE_RECORDING, a second repository lookup of
 * series recordings may raise it to a series variant. loadRecordingType and loadRecordingState run
 * the same two-step callback chain: the first delivers only the type, the second also the matched
 * recording. getRecordingType wraps the first as a suspend call, and toIndicatorType maps the
 * type's action flags to an IndicatorType.
 */
package app.ui.recordings.detail

import o.a.c.l.callback.Callback
import app.recordings.RecordingRepository
import nl.briberel.network.dtos.recordings.RecordingModel
import nl.briberel.network.dtos.recordings.SeriesRecordingModel
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Determines and provides state of recording
 */
object RecordingHelper {
    /**
     * Suspends until the repository lookups finish, and lets a failure thrown by getRecordingType
     * propagate to the caller.
     */
    suspend fun getRecordingIndicatorType(recordingId: Long, seriesId: Long): IndicatorType =
        RecordingHelper.toIndicatorType(RecordingHelper.getRecordingType(recordingId, seriesId))

    /**
     * Checks the flags in priority order, so a type that can cancel a series yields
     * SERIES_INDICATOR even when it can also cancel a single recording. For example,
     * FINISHED_RECORDING_SERIES gives SERIES_INDICATOR, FINISHED_RECORDING gives SINGLE_INDICATOR
     * and NO_RECORDING gives NO_INDICATOR.
     */
    fun toIndicatorType(recordingType: RecordingType): IndicatorType {
        if (recordingType.canCancelSeries) {
            return IndicatorType.SERIES_INDICATOR
        }

        if (recordingType.canCancel) {
            return IndicatorType.SINGLE_INDICATOR
        }

        if (recordingType.canStop) {
            return IndicatorType.SINGLE_INDICATOR
        }

        return IndicatorType.NO_INDICATOR
    }

    /**
     * Bridges the callback API to coroutines: accept resumes the coroutine with the resolved type,
     * while onComplete from the callback chain is turned into a thrown Exception.
     */
    suspend fun getRecordingType(recordingId: Long, seriesId: Long): RecordingType =
        suspendCoroutine { continuation ->
            this.loadRecordingType(recordingId, seriesId, object : Callback<RecordingType>() {
                override fun onComplete() {
                    continuation.resumeWithException(Exception("Error getting the recording type"))
                }

                override fun accept(data: RecordingType) {
                    continuation.resume(data)
                }

            })
        }

    /**
     * Fetches the recordings for recordingId, resolves them, and may run a series lookup before
     * calling listener.accept. Each onComplete from either repository call is forwarded to
     * listener unchanged.
     */
    fun loadRecordingType(
        recordingId: Long,
        seriesId: Long,
        listener: Callback<in RecordingType>
    ) {
        RecordingRepository.loadRecordings(recordingId, object :
            Callback<Array<RecordingModel>>() {
            override fun onComplete() {
                listener.onComplete()
            }

            override fun accept(data: Array<RecordingModel>) {
                val result = RecordingHelper.resolveRecordingState(data)

                // With a non-zero series id but no matching episode recording, a non-empty series
                // list means the series is scheduled without this episode.
                if (seriesId != 0L && result.first == RecordingType.NO_RECORDING) {
                    RecordingRepository.loadSeriesRecordings(seriesId, object :
                        Callback<Array<SeriesRecordingModel>>() {
                        override fun onComplete() {
                            listener.onComplete()
                        }

                        override fun accept(seriesRecordings: Array<SeriesRecordingModel>) {
                            if (seriesRecordings.isNotEmpty()) {
                                listener.accept(RecordingType.RECORDING_SERIES_EXISTS_WITHOUT_EPISODE)
                            } else {
                                listener.accept(result.first)
                            }
                        }
                    })
                } else if (result.first == RecordingType.ACTIVE_RECORDING || result.first == RecordingType.FUTURE_RECORDING) {
                    // Only non-series active or scheduled results are rechecked here; a non-empty
                    // series list upgrades them, so ACTIVE_RECORDING becomes
                    // ACTIVE_RECORDING_SERIES and FUTURE_RECORDING becomes
                    // FUTURE_RECORDING_SERIES.
                    RecordingRepository.loadSeriesRecordings(seriesId, object :
                        Callback<Array<SeriesRecordingModel>>() {
                        override fun onComplete() {
                            listener.onComplete()
                        }

                        override fun accept(seriesRecordings: Array<SeriesRecordingModel>) {
                            if (seriesRecordings.isNotEmpty()) {
                                listener.accept(if (result.first == RecordingType.ACTIVE_RECORDING) RecordingType.ACTIVE_RECORDING_SERIES else RecordingType.FUTURE_RECORDING_SERIES)
                            } else {
                                listener.accept(result.first)
                            }
                        }
                    })
                } else {
                    // Finished types, and types already marked as series by resolveRecordingState,
                    // are delivered without a second lookup.
                    listener.accept(result.first)
                }
            }
        })
    }

    /**
     * Check the recording and recording series state for current recordingId
     */
    fun resolveRecordingState(data: Array<RecordingModel>): Pair<RecordingType, RecordingModel?> {
        // Empty input has no recording to return, so the pair carries null.
        if (data.isEmpty()) {
            return Pair(RecordingType.NO_RECORDING, null)
        }

        // A single recording with a non-zero seriesId is enough to mark the whole result as part
        // of a series.
        val hasSeriesRecording = data.any { recording -> recording.seriesId != 0L }

        var item: RecordingModel? = null
        var isRecordingNow = false
        var isRecordingFinished = false
        var isRecordingScheduled = false

        // Every recording is tested against all three states. item ends as the last recording that
        // matched any state, and a later test in the same pass overrides an earlier one.
        for (recording in data) {
            if (recording.isRecordingNow()) {
                item = recording
                isRecordingNow = true
            }

            if (recording.isFinished()) {
                item = recording
                isRecordingFinished = true
            }

            if (recording.isFutureRecording()) {
                item = recording
                isRecordingScheduled = true
            }
        }

        var recordingType: RecordingType

        // The priority is recording now, then scheduled, then finished, whichever recording set
        // item. For example, one finished and one future recording, neither with a series id, give
        // FUTURE_RECORDING.
        if (isRecordingNow) {
            recordingType =
                if (hasSeriesRecording) RecordingType.ACTIVE_RECORDING_SERIES else RecordingType.ACTIVE_RECORDING
        } else if (isRecordingScheduled) {
            recordingType =
                if (hasSeriesRecording) RecordingType.FUTURE_RECORDING_SERIES else RecordingType.FUTURE_RECORDING
        } else if (isRecordingFinished) {
            recordingType =
                if (hasSeriesRecording) RecordingType.FINISHED_RECORDING_SERIES else RecordingType.FINISHED_RECORDING
        } else {
            // Reached when data is non-empty but no recording matched any state, so item is still
            // null.
            recordingType = RecordingType.NO_RECORDING
        }

        return Pair(recordingType, item)
    }

    /**
     * Runs the same lookup chain as loadRecordingType, but also reports the recording chosen by
     * resolveRecordingState, and maps each onComplete to onFailure.
     */
    fun loadRecordingState(
        recordingId: Long,
        seriesId: Long,
        listener: RecordingHelper.RecordingStateListener
    ) {
        RecordingRepository.loadRecordings(recordingId, object :
            Callback<Array<RecordingModel>>() {
            override fun onComplete() {
                listener.onFailure()
            }

            override fun accept(data: Array<RecordingModel>) {
                val result = RecordingHelper.resolveRecordingState(data)
                if (seriesId != 0L && result.first == RecordingType.NO_RECORDING) {
                    RecordingRepository.loadSeriesRecordings(seriesId, object :
                        Callback<Array<SeriesRecordingModel>>() {
                        override fun onComplete() {
                            listener.onFailure()
                        }

                        override fun accept(seriesRecordings: Array<SeriesRecordingModel>) {
                            if (seriesRecordings.isNotEmpty()) {
                                // result.second is null here, because NO_RECORDING is only
                                // resolved when no recording matched.
                                listener.onResult(
                                    RecordingType.RECORDING_SERIES_EXISTS_WITHOUT_EPISODE,
                                    result.second
                                )
                            } else {
                                listener.onResult(result.first, result.second)
                            }
                        }
                    })
                } else if (result.first == RecordingType.ACTIVE_RECORDING || result.first == RecordingType.FUTURE_RECORDING) {
                    RecordingRepository.loadSeriesRecordings(seriesId, object :
                        Callback<Array<SeriesRecordingModel>>() {
                        override fun onComplete() {
                            listener.onFailure()
                        }

                        override fun accept(seriesRecordings: Array<SeriesRecordingModel>) {
                            if (seriesRecordings.isNotEmpty()) {
                                listener.onResult(
                                    if (result.first == RecordingType.ACTIVE_RECORDING) RecordingType.ACTIVE_RECORDING_SERIES else RecordingType.FUTURE_RECORDING_SERIES,
                                    result.second
                                )
                            } else {
                                listener.onResult(result.first, result.second)
                            }

                        }

                    })
                } else {
                    listener.onResult(result.first, result.second)
                }
            }
        })
    }

    enum class IndicatorType { NO_INDICATOR, SERIES_INDICATOR, SINGLE_INDICATOR }


    /**
     * Each constant lists the actions the UI may offer: start, stop, cancel a single recording,
     * and cancel the series. toIndicatorType reads only the last three.
     */
    enum class RecordingType(
        val canStart: Boolean,
        val canStop: Boolean,
        val canCancel: Boolean,
        val canCancelSeries: Boolean
    ) {
        NO_RECORDING(true, false, false, false),
        RECORDING_SERIES_EXISTS_WITHOUT_EPISODE(true, false, false, true),
        ACTIVE_RECORDING(false, true, false, false),
        ACTIVE_RECORDING_SERIES(false, true, false, true),
        FINISHED_RECORDING(true, false, true, false),
        FINISHED_RECORDING_SERIES(true, false, true, true),
        FUTURE_RECORDING(false, false, true, false),
        FUTURE_RECORDING_SERIES(false, false, true, true);
    }

    /**
     * Receives the outcome of loadRecordingState; onFailure stands for an onComplete from either
     * repository call.
     */
    interface RecordingStateListener {
        fun onResult(recordingType: RecordingType, recording: RecordingModel?)

        fun onFailure()
    }
}
