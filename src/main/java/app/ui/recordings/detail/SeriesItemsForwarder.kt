/*
 * Observer that copies each received list of recordings into the given MediatorLiveData as its new
 * value, unchanged.
 */
package app.ui.recordings.detail

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

class SeriesItemsForwarder(
    private val mediator: MediatorLiveData<List<RecordingItem>>
) : Observer<List<RecordingItem>> {
    override fun onChanged(seriesRecordings: List<RecordingItem>) {
        mediator.value = seriesRecordings
    }
}
