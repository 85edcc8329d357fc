/*
 * Exposes the out-of-home store's flow as the parental control flag, the same way the availability
 * checker treats out-of-home as the enabled state.
 */
package app.usecase

import app.repository.OutOfHomeStore
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.Dispatchers

class IsParentalControlEnabledUseCase(
	private val parentalControlManager: OutOfHomeStore,
	ioDispatcher: CoroutineDispatcher = Dispatchers.IO
): FlowUseCase<Unit, Boolean>(ioDispatcher) {

	override fun execute(parameters: Unit): Flow<Boolean> =
		parentalControlManager.observeOutOfHome()
}
