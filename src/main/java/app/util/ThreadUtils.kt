/*
 * Launches a block on the IO or Main dispatcher in GlobalScope. The caller gets no Job to wait on
 * or cancel, and any Exception from the block is logged and printed rather than propagated.
 */
package app.util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ThreadUtils {
	fun runOnBackground(block: () -> Unit) {
		GlobalScope.launch(Dispatchers.IO) {
			try {
				block()
			} catch (e: Exception) {
				com.google.android.exoplayer2.util.Log.e("Joris", "runOnBackground")
				e.printStackTrace()
			}
		}
	}

	fun runOnMainThread(block: () -> Unit) {
		GlobalScope.launch(Dispatchers.Main) {
			try {
				block()
			} catch (e: Exception) {
				com.google.android.exoplayer2.util.Log.e("Joris", "runOnMain")
				e.printStackTrace()
			}
		}
	}
}
