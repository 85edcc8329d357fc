/*
 * Observer that copies each list it receives straight into the given MediatorLiveData, replacing
 * its current value.
 */
package app.ui.recordings.detail

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

class DetailItemsForwarder(
    private val mediator: MediatorLiveData<List<RecordingItem>>
) : Observer<List<RecordingItem>> {
    override fun onChanged(seriesItems: List<RecordingItem>) {
        mediator.value = seriesItems
    }
}
