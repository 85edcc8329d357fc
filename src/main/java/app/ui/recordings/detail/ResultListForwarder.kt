/*
 * Observer that writes recordingResult.successOr(emptyList()) into the mediator, so any Result
 * without a success list sets an empty list.
 */
package app.ui.recordings.detail

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import app.content.model2.Result
import app.content.model2.successOr

class ResultListForwarder(
    private val mediator: MediatorLiveData<List<RecordingItem>>
) : Observer<Result<List<RecordingItem>>> {
    override fun onChanged(recordingResult: Result<List<RecordingItem>>) {
        mediator.value = recordingResult.successOr(
            emptyList()
        )
    }
}
