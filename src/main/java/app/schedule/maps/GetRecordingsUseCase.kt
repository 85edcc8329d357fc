/*
 * Streams recordings from the repository, choosing the query by recording kind and by whether an
 * upper time bound is given. execute combines that stream with the out-of-home flow, so nothing is
 * emitted until both have produced a value. After that the list is re-emitted whenever either
 * source emits, and only the recordings are passed on.
 */
package app.schedule.maps

import app.content.model2.Recording
import app.repository.OutOfHomeStore
import app.repository.RecordingRepository
import app.usecase.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.Dispatchers

class GetRecordingsUseCase(
	private val recordingsRepository: RecordingRepository,
	private val outOfHomeStore: OutOfHomeStore,
	ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
): FlowUseCase<GetRecordingsUseCase.RecordingsParams, List<Recording>>(ioDispatcher) {

	override fun execute(parameters: RecordingsParams): Flow<List<Recording>> =
		combine(
			selectRecordings(parameters),
			outOfHomeStore.observeOutOfHome()
		) { recordings, isOutOfHome ->
			recordings
		}

	fun selectRecordings(
		parameters: RecordingsParams
	): Flow<List<Recording>> = with(parameters) {
		// Finished recordings use the after and between queries, and planned recordings use the
		// plain and live queries. In both cases a null limitMillis selects the query that takes
		// only timeMillis.
		when (kind) {
			Recording.RecordingKind.FINISHED ->
				if (limitMillis == null) {
					recordingsRepository.observeRecordingsAfter(timeMillis)
				} else {
					recordingsRepository.observeRecordingsBetween(timeMillis, limitMillis)
				}

			Recording.RecordingKind.PLANNED ->
				if (limitMillis == null) {
					recordingsRepository.observeRecordings(timeMillis)
				} else {
					recordingsRepository.observeLiveRecordings(timeMillis, limitMillis)
				}
		}
	}

	/**
	 * timeMillis is always sent to the repository, while limitMillis is optional and also picks
	 * the query.
	 */
	class RecordingsParams(
		val kind: Recording.RecordingKind,
		val timeMillis: Long,
		val limitMillis: Long?,
	)
}
