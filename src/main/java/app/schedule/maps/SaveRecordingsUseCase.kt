/*
 * Passes the given list of recordings to the repository's deleteRecordings and hands the
 * dispatcher, which is IO by default, to the base coroutine use case.
 */
package app.schedule.maps

import app.content.model2.Recording
import app.repository.RecordingRepository
import app.usecase.CoroutineUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class SaveRecordingsUseCase(
	private val recordingsRepository: RecordingRepository,
	dispatcher: CoroutineDispatcher = Dispatchers.IO
): CoroutineUseCase<List<Recording>, Unit>(dispatcher) {

	override suspend fun execute(parameters: List<Recording>) {
		recordingsRepository.deleteRecordings(parameters)
	}
}
