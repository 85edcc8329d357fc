package app.schedule.maps

import app.repository.RecordingRepository
import app.usecase.CoroutineUseCase
import m.a.a0
import m.a.y0

class DeleteRecordingUseCase(
	private val recordingsRepository: RecordingRepository,
	dispatcher: a0 = y0.b()
): CoroutineUseCase<Long, Unit>(dispatcher) {

	/**
	 * Forwards the Long unchanged to deleteRecording, with no check made here.
	 */
	override suspend fun execute(parameters: Long) {
		recordingsRepository.deleteRecording(parameters)
	}
}
