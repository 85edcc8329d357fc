/*
 * Provides the recordings detail presenter. Kotlin delegation forwards the detail, progress and
 * routing interfaces to the constructor arguments. It exposes each dialog event's content as
 * modelLive. It runs the suspend delete and selection calls in viewModelScope.
 */
package app.ui.recordings.detail

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.presentation.base.ProgressControl
import app.presentation.base.ViewModelMarker
import app.switchapp.dialog.DialogButton
import app.switchapp.dialog.DialogModel
import app.util.lifecycle.ConsumableEvent
import kotlinx.coroutines.launch
import nl.briberel.app.base.presenters.BasePresenter

class RecordingsDetailPresenter(
    private val recordingsDetailViewModelDelegate: RecordingsDetailDelegate,
    private val bottomBarViewModelDelegate: ProgressControl,
    private val recordingsRouter: RecordingDetailActions,
) : BasePresenter<ViewModelMarker>(),
    RecordingsDetailDelegate by recordingsDetailViewModelDelegate,
    ProgressControl by bottomBarViewModelDelegate,
    RecordingDetailActions by recordingsRouter {

    /**
     * LiveData.map sets content on each new event, and only while modelLive has an active
     * observer.
     */
    override val modelLive: LiveData<DialogModel> =
        recordingsDetailViewModelDelegate.recordingsDetail.map(RecordingModelMapper()::apply)

    override fun onSelectionChanged(model: DialogModel, selection: DialogButton) {
        // The launch is tied to viewModelScope, so a pending selection is cancelled when the scope
        // is cleared.
        viewModelScope.launch {
            applySelection(selection)
        }
    }

    /**
     * Deletes outside any suspend context by launching the delegated suspend call in
     * viewModelScope.
     */
    fun deleteItem(recordingItem: RecordingItem) {
        viewModelScope.launch {
            deleteRecording(recordingItem)
        }
    }

    /**
     * Unwraps an event to its content, as the Function used by the modelLive mapping.
     */
    class RecordingModelMapper : Function<ConsumableEvent<DialogModel>, DialogModel> {
        override fun apply(input: ConsumableEvent<DialogModel>): DialogModel {
            return input.content
        }

    }
}
