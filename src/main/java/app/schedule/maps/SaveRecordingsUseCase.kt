package app.schedule.maps

import app.content.model2.Recording
import app.repository.RecordingRepository
import app.usecase.CoroutineUseCase
import m.a.a0
import m.a.y0

class SaveRecordingsUseCase(
	private val recordingsRepository: RecordingRepository,
	dispatcher: a0 = y0.b()
): CoroutineUseCase<List<Recording>, Unit>(dispatcher) {

	/**
	 * Passes the whole list in one repository call; an empty list is forwarded as is.
	 */
	override suspend fun execute(parameters: List<Recording>) {
		recordingsRepository.saveRecordings(parameters)
	}
}
