package app.schedule.maps

import app.content.model2.Recording
import app.repository.OutOfHomeStore
import app.repository.RecordingRepository
import app.usecase.FlowUseCase
import m.a.a0
import m.a.b3.c
import m.a.b3.e_2
import m.a.y0

class GetRecordingsUseCase(
	private val recordingsRepository: RecordingRepository,
	private val parentalControlManager: OutOfHomeStore,
	ioDispatcher: a0 = y0.b(),
): FlowUseCase<GetRecordingsUseCase.RecordingsParams, List<Recording>>(ioDispatcher) {

	override fun execute(parameters: RecordingsParams): c<List<Recording>> =
		e_2.i(
			selectRecordings(parameters),
			parentalControlManager.observeOutOfHome()
		) { recordings, isParentalControlEnabled ->
			recordings
		}

	fun selectRecordings(
		parameters: RecordingsParams
	): c<List<Recording>> = with(parameters) {
		// FINISHED: with no limit, recordings after timeMillis; with one, those between timeMillis
		// and limitMillis.
		when (kind) {
			Recording.RecordingKind.FINISHED ->
				if (limitMillis == null) {
					recordingsRepository.observeRecordingsAfter(timeMillis)
				} else {
					recordingsRepository.observeRecordingsBetween(timeMillis, limitMillis)
				}

			// PLANNED: with no limit, observeRecordings; with one, observeLiveRecordings, both
			// starting from timeMillis.
			Recording.RecordingKind.PLANNED ->
				if (limitMillis == null) {
					recordingsRepository.observeRecordings(timeMillis)
				} else {
					recordingsRepository.observeLiveRecordings(timeMillis, limitMillis)
				}
		}
	}

	/**
	 * A null limitMillis means no upper bound.
	 */
	class RecordingsParams(
		val kind: Recording.RecordingKind,
		val timeMillis: Long,
		val limitMillis: Long?,
	)
}
