/*
 * Exposes changes to the recordings state as LiveData of one-shot Unit events.
 */
package app.ui.recordings.detail

import androidx.lifecycle.LiveData
import app.util.lifecycle.ConsumableEvent

interface RecordingsStateProvider {
    val recordingsState: LiveData<ConsumableEvent<Unit>>
}
