/*
 * Watches a recordings Result and sets a new ConsumableEvent on the mediator only when data()
 * returns an empty list; a null data() or a non-empty list emits nothing.
 */
package app.ui.recordings.detail

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import app.content.model2.Result
import app.content.model2.data
import app.util.lifecycle.ConsumableEvent

class EmptyListObserver(
    private val mediator: MediatorLiveData<ConsumableEvent<Unit>>
) : Observer<Result<List<RecordingItem>>> {
    override fun onChanged(recordingsResult: Result<List<RecordingItem>>) {

        if (recordingsResult != null) {
            val recordings = recordingsResult.data()
            if (recordings != null && recordings.isEmpty()) {
                mediator.value = ConsumableEvent(Unit)
            }
        }
    }
}
