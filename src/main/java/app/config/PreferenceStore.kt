/*
 * Keeps the out-of-home flag in a process-wide state flow that observers receive, plus a separate
 * enabled flag set only through setEnabled.
 */
package app.config

import app.repository.OutOfHomeStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

object PreferenceStore : OutOfHomeStore {
    private var enabled: Boolean = true

    @Volatile
    private var state = MutableStateFlow(true)

    override fun isOutOfHome(): Boolean {
        return state.value
    }

    fun setEnabled(value: Boolean) {
        enabled = value
    }

    override fun setOutOfHome(value: Boolean) {
        state.value = value
    }

    override fun observeOutOfHome(): Flow<Boolean> {
        return state
    }

    /**
     * Reads enabled, not the flow, so setOutOfHome leaves this result unchanged.
     */
    override fun isOutOfHomeCached(): Boolean = enabled
}
