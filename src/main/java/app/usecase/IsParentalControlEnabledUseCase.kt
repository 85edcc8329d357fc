package app.usecase

import app.repository.OutOfHomeStore
import m.a.a0
import m.a.b3.c
import m.a.y0

/**
 * Emits the store's out-of-home stream; the Unit parameter carries no input.
 */
class IsParentalControlEnabledUseCase(
	private val parentalControlManager: OutOfHomeStore,
	ioDispatcher: a0 = y0.b()
): FlowUseCase<Unit, Boolean>(ioDispatcher) {

	override fun execute(parameters: Unit): c<Boolean> =
		parentalControlManager.observeOutOfHome()
}
