/*
 * Turns recording outcomes into user feedback by choosing a configured message and posting sticky
 * reload requests. Each listener callback picks a success or error text from HaloRecordingsModule
 * and hands it to one of two private posters. Both posters run onEnd first, then post a message
 * request and a recordings refresh. Only the save and refresh outcomes also ask for the feedback
 * fragment. Removal events are ignored.
 */
package app.recording.callbacks

import app.content.loaders.RecordingManager
import app.main.ReloadRequest
import app.main.ReloadRequest.ReloadAction
import app.main.ReloadRequest.ReloadReason
import app.util.toInt
import nl.briberel.halo.dtos.modules.HaloRecordingsModule
import org.greenrobot.eventbus.EventBus

/**
 * Used for signalling that we need to execute some action after planning/removing recording
 */
class RecordingActionCallback(private val onEnd: () -> Unit = {}) :
    RecordingManager.RecordingListener {

    override fun onRecordingSaved(success: Boolean) {
        val message: String = if (success) {
            HaloRecordingsModule.get().startRecordingSuccessMessage
        } else {
            HaloRecordingsModule.get().startRecordingErrorMessage
        }

        onFeedbackRequested(message)
    }

    override fun onRecordingsRefreshed(success: Boolean, feedbackProvided: Boolean, series: Boolean) {
        // Packs the two flags into one code for the message tables below. If toInt maps a flag to
        // 0 or 1, series adds 10 and feedbackProvided adds 100, so the possible codes are 0, 10,
        // 100 and 110.
        val mode = series.toInt() * 10 + feedbackProvided.toInt() * 100
        val message: String = if (success) {
            planSuccessMessage(mode)
        } else {
            planErrorMessage(mode)
        }

        onFeedbackRequested(message)
    }

    override fun onRecordingStopped(success: Boolean) {
        val message: String = if (success) {
            HaloRecordingsModule.get().stopRecordingSuccessMessage
        } else {
            HaloRecordingsModule.get().stopRecordingErrorMessage
        }

        onPlanRecordingActionComplete(message)
    }

    override fun onRecordingDeleted(success: Boolean, series: Boolean, refresh: Boolean) {
        val message: String = if (series) {
            if (success) {
                HaloRecordingsModule.get().cancelSeriesRecordingSuccessMessage
            } else {
                HaloRecordingsModule.get().cancelSeriesRecordingErrorMessage
            }
        } else {
            if (success) {
                HaloRecordingsModule.get().cancelRecordingSuccessMessage
            } else {
                HaloRecordingsModule.get().cancelRecordingErrorMessage
            }
        }

        onPlanRecordingActionComplete(message)
    }

    // Deliberately empty: removals produce no message and no reload.
    override fun onRecordingRemoved(id: Long, isFutureRecording: Boolean) {}

    // reason is the shared ReloadReason.MESSAGE value, so assigning its message changes it for
    // every holder of that value. onEnd runs before any post. The sticky posts stay with EventBus
    // for subscribers that register later. The feedback fragment is requested before the message
    // and the refresh.
    private fun onFeedbackRequested(message: String) {
        val reason = ReloadReason.MESSAGE
        reason.message = message
        onEnd()
        EventBus.getDefault().postSticky(ReloadRequest(ReloadAction.SHOW_FEEDBACK_FRAGMENT, ReloadReason.SHOW_FEEDBACK_FRAGMENT))
        EventBus.getDefault().postSticky(ReloadRequest(ReloadAction.MESSAGE, reason))
        EventBus.getDefault().postSticky(ReloadRequest(ReloadAction.REFRESH, ReloadReason.RECORDINGS_CHANGED))
    }

    // Same as onFeedbackRequested, but without asking for the feedback fragment. Stop and delete
    // outcomes use this.
    private fun onPlanRecordingActionComplete(message: String) {
        val reason = ReloadReason.MESSAGE
        reason.message = message
        onEnd()
        EventBus.getDefault().postSticky(ReloadRequest(ReloadAction.MESSAGE, reason))
        EventBus.getDefault().postSticky(ReloadRequest(ReloadAction.REFRESH, ReloadReason.RECORDINGS_CHANGED))
    }

    // Code 10 (series only) and the fallback 110 both pick the past-recording text. Code 100
    // (feedbackProvided only) picks the series text.
    private fun planSuccessMessage(mode: Int): String = when (mode) {
        0 -> HaloRecordingsModule.get().planRecordingSuccessMessage
        10 -> HaloRecordingsModule.get().startPastRecordingSuccessMessage
        100 -> HaloRecordingsModule.get().planSeriesRecordingSuccessMessage
        else -> HaloRecordingsModule.get().startPastRecordingSuccessMessage
    }

    // Codes 0 and 10 share the single plan error. Code 100 and the fallback 110 share the series
    // plan error.
    private fun planErrorMessage(mode: Int): String = when (mode) {
        0 -> HaloRecordingsModule.get().planRecordingErrorMessage
        10 -> HaloRecordingsModule.get().planRecordingErrorMessage
        100 -> HaloRecordingsModule.get().planSeriesRecordingErrorMessage
        else -> HaloRecordingsModule.get().planSeriesRecordingErrorMessage
    }
}
