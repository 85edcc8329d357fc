/*
 * Emits Unit once immediately and again after each interval, for as long as the LiveData is
 * observed.
 */
package app.presentation.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow

public class RefreshDelegateImpl(
    private val interval: Long,
): RefreshDelegate {
    /**
     * With timeoutInMs equal to interval, the loop keeps running for one interval after the last
     * observer leaves. If no observer returns in that time, it is cancelled, and a new observer
     * restarts it with an immediate emission.
     */
    override fun refresh() = flow {
        while (true) {
            emit(Unit)
            delay(interval)
        }
    }.asLiveData(timeoutInMs = interval)
}
