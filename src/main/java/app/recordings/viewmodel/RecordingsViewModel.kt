/*
 * Acts as a lifecycle-scoped ViewModel for recording navigation. It passes each action, and the
 * state stream callers observe, straight to a RecordingDetailActions router. Screens therefore
 * trigger and watch navigation through this one object.
 */
package app.recordings.viewmodel

import androidx.lifecycle.LiveData

import androidx.lifecycle.ViewModel

import app.content.model2.Recording.RecordingKind
import app.ui.recordings.detail.RecordingDetailActions
import app.ui.recordings.detail.RecordingDetailActionsImpl
import app.ui.recordings.detail.RecordingItem
import app.ui.recordings.detail.RecordingSavedItem
import app.util.lifecycle.ConsumableEvent

/**
 * The default router is built fresh for each view model, so its state is not shared between
 * instances.
 */
class RecordingsViewModel(private val recordingsRouter: RecordingDetailActions = RecordingDetailActionsImpl()) : ViewModel(),
    RecordingDetailActions {

    override val state: LiveData<ConsumableEvent<RecordingSavedItem>>
        get() = recordingsRouter.state

    override fun showRecordingDetail(savedFlow: SavedFlow, recordingItem: RecordingItem, recordingKind: RecordingKind) {
        recordingsRouter.showRecordingDetail(savedFlow, recordingItem, recordingKind)
    }

    override fun showWatchAllFromText(savedFlow: SavedFlow, recordingKind: RecordingKind) {
        recordingsRouter.showWatchAllFromText(savedFlow, recordingKind)
    }

    /**
     * This expression body returns whatever the router returns, so its return type follows the
     * router's declaration.
     */
    override fun showScheduledRecordings(savedFlow: SavedFlow) = recordingsRouter.showScheduledRecordings(savedFlow)

    override fun onPlayClicked(savedFlow: SavedFlow, recordingItem: RecordingItem, recordingKind: RecordingKind) {
        recordingsRouter.onPlayClicked(savedFlow, recordingItem, recordingKind)
    }
}
