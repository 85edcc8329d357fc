package app.util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ThreadUtils {
	fun runOnBackground(block: () -> Unit) {
		GlobalScope.launch(Dispatchers.IO) {
			// Exceptions from the block are caught and printed, so they never reach the coroutine
			// scope.
			try {
				block()
			} catch (e: Exception) {
				g.g.a.b.l1.l_2.c("Joris", "runOnBackground")
				e.printStackTrace()
			}
		}
	}

	fun runOnMainThread(block: () -> Unit) {
		GlobalScope.launch(Dispatchers.Main) {
			try {
				block()
			} catch (e: Exception) {
				g.g.a.b.l1.l_2.c("Joris", "runOnMain")
				e.printStackTrace()
			}
		}
	}
}
