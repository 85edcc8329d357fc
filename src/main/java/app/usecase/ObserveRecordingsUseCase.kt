/*
 * Forwards the recording repository's observeStatus flow unchanged. Each emission carries only
 * Unit, and a dispatcher must be supplied.
 */
package app.usecase

import app.repository.RecordingRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow

class ObserveRecordingsUseCase(
	private val recordingsRepository: RecordingRepository,
	coroutineDispatcher: CoroutineDispatcher
): FlowUseCase<Unit, Unit>(coroutineDispatcher) {

	override fun execute(parameters: Unit): Flow<Unit> =
		recordingsRepository.observeStatus()
}
