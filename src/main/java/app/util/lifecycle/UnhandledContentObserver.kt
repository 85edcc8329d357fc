package app.util.lifecycle

import androidx.lifecycle.Observer

/**
 * Event Observer that can be added [LiveData<ConsumableEvent>] to only handle the event once
 */
class UnhandledContentObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<ConsumableEvent<T>?> {

    override fun onChanged(event: ConsumableEvent<T>?) {
        // Null events and already-consumed events are skipped, so the handler runs at most once
        // per event.
        event?.consume()?.run(onEventUnhandledContent)
    }
}
