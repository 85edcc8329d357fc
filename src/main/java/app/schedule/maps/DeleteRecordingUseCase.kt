/*
 * Removes a single recording, keyed by a Long, through the recording repository, and hands the
 * dispatcher (IO by default) to the base use case.
 */
package app.schedule.maps

import app.repository.RecordingRepository
import app.usecase.CoroutineUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class DeleteRecordingUseCase(
	private val recordingsRepository: RecordingRepository,
	dispatcher: CoroutineDispatcher = Dispatchers.IO
): CoroutineUseCase<Long, Unit>(dispatcher) {

	/**
	 * The parameter is passed unchanged to deleteRecording.
	 */
	override suspend fun execute(parameters: Long) {
		recordingsRepository.deleteRecording(parameters)
	}
}
