package app.usecase

import app.repository.RecordingRepository
import m.a.a0
import m.a.b3.c

class ObserveRecordingsUseCase(
	private val recordingsRepository: RecordingRepository,
	coroutineDispatcher: a0
): FlowUseCase<Unit, Unit>(coroutineDispatcher) {

	/**
	 * Each emission is Unit, so collectors learn only that the status changed.
	 */
	override fun execute(parameters: Unit): c<Unit> =
		recordingsRepository.observeStatus()
}
