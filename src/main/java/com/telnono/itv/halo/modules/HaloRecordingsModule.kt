package com.telnono.itv.halo.modules

import com.google.gson.annotations.SerializedName
import com.telnono.itv.halo.HaloManager
import com.telnono.itv.halo.LocalizedText

/**
 * The module that contains the information of the recording screen.
 */
class HaloRecordingsModule : HaloBaseModule() {

    @SerializedName("recorded_items_tab_title")
    var recordedTabTitle: LocalizedText? = null

    @SerializedName("scheduled_items_tab_title")
    var scheduledTabTitle: LocalizedText? = null

    @SerializedName("stop_recording_error_message")
    var stopRecordingErrorMessage: LocalizedText? = null

    @SerializedName("stop_recording_label")
    var stopRecordingLabel: LocalizedText? = null

    @SerializedName("stop_recording_success_message")
    var stopRecordingSuccessMessage: LocalizedText? = null

    @SerializedName("stop_recording_alert_title")
    var stopRecordingAlertTitle: LocalizedText? = null

    @SerializedName("stop_recording_alert_description")
    var stopRecordingAlertDescription: LocalizedText? = null

    @SerializedName("start_recording_success_message")
    var startRecordingSuccessMessage: LocalizedText? = null

    /**
     * The property name and the JSON key differ here. Gson reads the key
     * "plan_future_serie_recording_success_message" into startPastRecordingSuccessMessage.
     * Renaming the property is harmless, but changing the key string changes which payload entry
     * fills it.
     */
    @SerializedName("plan_future_serie_recording_success_message")
    var startPastRecordingSuccessMessage: LocalizedText? = null

    @SerializedName("start_recording_label")
    var startRecordingLabel: LocalizedText? = null

    @SerializedName("start_recording_error_message")
    var startRecordingErrorMessage: LocalizedText? = null

    @SerializedName("scheduled_items_empty_state_title")
    var scheduledItemsEmptyStateTitle: LocalizedText? = null

    @SerializedName("plan_recording_label")
    var planRecordingLabel: LocalizedText? = null

    @SerializedName("plan_recording_success_message")
    var planRecordingSuccessMessage: LocalizedText? = null

    @SerializedName("plan_recording_error_message")
    var planRecordingErrorMessage: LocalizedText? = null

    /**
     * This key and the other series keys use "serie" while the properties use "Series". Only the
     * key string has to match the payload.
     */
    @SerializedName("plan_serie_recording_label")
    var planSeriesRecordingLabel: LocalizedText? = null

    @SerializedName("plan_serie_recording_success_message")
    var planSeriesRecordingSuccessMessage: LocalizedText? = null

    @SerializedName("plan_serie_recording_error_message")
    var planSeriesRecordingErrorMessage: LocalizedText? = null

    @SerializedName("cancel_recording_label")
    var cancelRecordingLabel: LocalizedText? = null

    @SerializedName("close_recording_menu_label")
    var closeRecordingMenuLabel: LocalizedText? = null

    @SerializedName("cancel_recording_success_message")
    var cancelRecordingSuccessMessage: LocalizedText? = null

    @SerializedName("cancel_recording_error_message")
    var cancelRecordingErrorMessage: LocalizedText? = null

    @SerializedName("cancel_serie_recording_label")
    var cancelSeriesRecordingLabel: LocalizedText? = null

    @SerializedName("cancel_serie_recording_success_message")
    var cancelSeriesRecordingSuccessMessage: LocalizedText? = null

    @SerializedName("cancel_serie_recording_error_message")
    var cancelSeriesRecordingErrorMessage: LocalizedText? = null

    @SerializedName("delete_recording_label")
    var deleteRecordingLabel: LocalizedText? = null

    @SerializedName("recorded_items_empty_state_title")
    var recordedItemsEmptyStateTitle: LocalizedText? = null

    @SerializedName("scheduled_items_empty_state_description")
    var scheduledItemsEmptyStateDescription: LocalizedText? = null

    @SerializedName("recorded_items_empty_state_description")
    var recordedItemsEmptyStateDescription: LocalizedText? = null

    @SerializedName("delete_confirmation_dialog_title")
    var deleteConfirmationDialogTitle: LocalizedText? = null

    /**
     * The single and multiple delete messages are separate entries. The caller picks one by how
     * many recordings are selected; this class holds both.
     */
    @SerializedName("delete_confirmation_dialog_single_message")
    var deleteConfirmationDialogSingleMessage: LocalizedText? = null

    @SerializedName("delete_confirmation_dialog_multiple_message")
    var deleteConfirmationDialogMultipleMessage: LocalizedText? = null

    /**
     * This value is a plain String rather than a LocalizedText. Its accessor hands it back
     * unchanged, with no returnText step.
     */
    @SerializedName("empty_state_graphic")
    var emptyStateGraphic: String? = null

    @SerializedName("episodes_label")
    var episodesLabel: LocalizedText? = null

    @SerializedName("episode_label")
    var episodeLabel: LocalizedText? = null

    /**
     * The finished, finished-series and planned delete failures each have their own key. Each can
     * be set on its own in the payload.
     */
    @SerializedName("delete_finished_failed")
    var deleteFinishedFailed: LocalizedText? = null

    @SerializedName("delete_finished_series_failed")
    var deleteFinishedSeriesFailed: LocalizedText? = null

    @SerializedName("delete_planned_failed")
    var deletePlannedFailed: LocalizedText? = null

    /**
     * Both colour values are kept as raw, nullable strings. This class does not check or parse
     * them, so any format rules fall to the code that applies them.
     */
    @SerializedName("delete_recording_label_color")
    var deleteRecordingLabelColor: String? = null

    @SerializedName("delete_recording_background_color")
    var deleteRecordingBackgroundColor: String? = null

    @SerializedName("record_label")
    var recordLabel: LocalizedText? = null

    @SerializedName("record_button_color_active")
    var recordButtonColorActive: String? = null

    @SerializedName("recording_failed_label")
    var recordingFailedLabel: LocalizedText? = null

    /**
     * The failed state has two separate entries: a list label under "recording_failed_label" and a
     * detail label under "recording_detail_failed_label".
     */
    @SerializedName("recording_detail_failed_label")
    var recordingDetailFailedLabel: LocalizedText? = null

    @SerializedName("recording_available_only_on_stb")
    var recordingAvailableOnlyOnStb: LocalizedText? = null

    /**
     * The title of the planned recordings tab.
     */
    fun scheduledItemsTabTitle(): String{
        // Every String getter passes the nullable LocalizedText field to returnText. Any handling
        // of a missing entry therefore sits in returnText, not in these getters.
        return returnText(scheduledTabTitle)
    }

    /**
     * The title of the recorded recordings tab.
     */
    fun recordedItemsTabTitle(): String{
        return returnText(recordedTabTitle)
    }

    /**
     * The description of the scheduled recordings tab for empty state.
     */
    fun scheduledItemsEmptyStateDescription(): String{
        return returnText(scheduledItemsEmptyStateDescription)
    }

    /**
     * The title of the recorded recordings tab for empty state.
     */
    fun recorededItemsEmptyStateTitle(): String{
        return returnText(recordedItemsEmptyStateTitle)
    }

    /**
     * The description of the recorded recordings tab for empty state.
     */
    fun recordedItemsEmptyStateDescription(): String{
        return returnText(recordedItemsEmptyStateDescription)
    }

    /**
     * The label for episodes.
     */
    fun episodesLabel(): String{
        return returnText(episodesLabel)
    }

    /**
     * The label for a single episode.
     */
    fun episodeLabel(): String{
        return returnText(episodeLabel)
    }

    /**
     * The image to use on the empty state layout.
     */
    fun emptyStateGraphic(): String?{
        // Unlike the text getters, this one returns the stored value directly. It is null whenever
        // the payload lacks "empty_state_graphic", so callers must handle null.
        return emptyStateGraphic
    }

    /**
     * The title of the delete confirmation dialog.
     */
    fun deleteConfirmationDialogTitle(): String{
        return returnText(deleteConfirmationDialogTitle)
    }

    /**
     * The message of the single recording delete confirmation dialog.
     */
    fun deleteConfirmationDialogSingleMessage(): String{
        return returnText(deleteConfirmationDialogSingleMessage)
    }

    /**
     * The message of the multiple recordings delete confirmation dialog.
     */
    fun deleteConfirmationDialogMultipleMessage(): String{
        return returnText(deleteConfirmationDialogMultipleMessage)
    }

    /**
     * The text to set for the delete recording label.
     */
    fun deleteRecordingLabel(): String{
        return returnText(deleteRecordingLabel)
    }

    /**
     * The color of the delete recording label.
     */
    fun deleteRecordingLabelColor(): String?{
        // The raw nullable string is returned as-is. Null means the payload had no
        // "delete_recording_label_color".
        return deleteRecordingLabelColor
    }

    /**
     * The background color of the recording delete button.
     */
    fun deleteRecordingBackgroundColor(): String?{
        return deleteRecordingBackgroundColor
    }

    /**
     * Text displayed when the recording was successfully cancelled.
     */
    fun cancelRecordingSuccessMessage(): String{
        return returnText(cancelRecordingSuccessMessage)
    }

    /**
     * The label of the cancel recording action.
     */
    fun cancelRecordingLabel(): String{
        return returnText(cancelRecordingLabel)
    }

    /**
     * Text displayed when there was an error trying to cancel a recording.
     */
    fun cancelRecordingErrorMessage(): String{
        return returnText(cancelRecordingErrorMessage)
    }

    /**
     * Text displayed when there was an error trying to plan a recording.
     */
    fun planRecordingErrorMessage(): String{
        return returnText(planRecordingErrorMessage)
    }

    /**
     * The label of the plan recording action.
     */
    fun planRecordingLabel(): String{
        return returnText(planRecordingLabel)
    }

    /**
     * Text displayed when the recording was successfully planned.
     */
    fun planRecordingSuccessMessage(): String{
        return returnText(planRecordingSuccessMessage)
    }

    /**
     * The success recording message that appears when you planned something to be recorded from a future date.
     */
    fun startPastRecordingSuccessMessage(): String{
        // This getter reads the value stored under "plan_future_serie_recording_success_message",
        // not a "start_..." key.
        return returnText(startPastRecordingSuccessMessage)
    }

    /**
     * The label of the start recording action.
     */
    fun startRecordingLabel(): String{
        return returnText(startRecordingLabel)
    }

    /**
     * Text displayed when a recording started correctly.
     */
    fun startRecordingSuccessMessage(): String{
        return returnText(startRecordingSuccessMessage)
    }

    /**
     * Text displayed when there was an error trying to start a recording.
     */
    fun startRecordingErrorMessage(): String{
        return returnText(startRecordingErrorMessage)
    }

    /**
     * The title of the scheduled recordings tab for empty state.
     */
    fun scheduledItemsEmptyStateTitle(): String{
        return returnText(scheduledItemsEmptyStateTitle)
    }

    /**
     * The text shown for the stopRecordingAlertTitle dialog.
     */
    fun stopRecordingAlertTitle(): String{
        return returnText(stopRecordingAlertTitle)
    }

    /**
     * The text shown for the stopRecordingAlertDescription.
     */
    fun stopRecordingAlertDescription(): String{
        return returnText(stopRecordingAlertDescription)
    }

    /**
     * The text to display when a recording has been stopped successfully.
     */
    fun stopRecordingSuccessMessage(): String{
        return returnText(stopRecordingSuccessMessage)
    }

    /**
     * The text to display when a recording has been stopped with an error.
     */
    fun stopRecordingErrorMessage(): String{
        return returnText(stopRecordingErrorMessage)
    }

    /**
     * The label of the stop recording action.
     */
    fun stopRecordingLabel(): String{
        return returnText(stopRecordingLabel)
    }

    /**
     * The label of the record action.
     */
    fun recordLabel(): String{
        return returnText(recordLabel)
    }

    /**
     * Text displayed when finished recordings could not be deleted.
     */
    fun deleteFinishedFailed(): String{
        return returnText(deleteFinishedFailed)
    }

    /**
     * Text displayed when planned recordings could not be deleted.
     */
    fun deletePlannedFailed(): String{
        return returnText(deletePlannedFailed)
    }

    /**
     * Text displayed for a recording that failed.
     */
    fun recordingFailedLabel(): String{
        return returnText(recordingFailedLabel)
    }

    /**
     * Text displayed in the detail of a recording that failed.
     */
    fun recordingDetailFailedLabel(): String{
        return returnText(recordingDetailFailedLabel)
    }

    /**
     * Text displayed when the recording was available only on set top box.
     */
    fun recordingAvailableOnlyOnStb(): String{
        return returnText(recordingAvailableOnlyOnStb)
    }

    /**
     * The label to close the recording menu.
     */
    fun closeRecordingMenuLabel(): String{
        return returnText(closeRecordingMenuLabel)
    }

    /**
     * The label of the plan series recording action.
     */
    fun planSeriesRecordingLabel(): String{
        return returnText(planSeriesRecordingLabel)
    }

    /**
     * Text displayed when the series recording was successfully planned.
     */
    fun planSeriesRecordingSuccessMessage(): String{
        return returnText(planSeriesRecordingSuccessMessage)
    }

    /**
     * Text displayed for series recordings that failed.
     */
    fun planSeriesRecordingErrorMessage(): String{
        return returnText(planSeriesRecordingErrorMessage)
    }

    /**
     * The label of the cancel series recording action.
     */
    fun cancelSeriesRecordingLabel(): String{
        return returnText(cancelSeriesRecordingLabel)
    }

    /**
     * Text displayed when the series recordings are being cancelled successfully.
     */
    fun cancelSeriesRecordingSuccessMessage(): String{
        return returnText(cancelSeriesRecordingSuccessMessage)
    }

    /**
     * Text displayed when the series recordings are being cancelled with an error.
     */
    fun cancelSeriesRecordingErrorMessage(): String{
        return returnText(cancelSeriesRecordingErrorMessage)
    }

    /**
     * Text displayed when a serie recordings could not be deleted.
     */
    fun deleteFinishedSeriesFailed(): String{
        return returnText(deleteFinishedSeriesFailed)
    }

    /**
     * Each call looks the module up again through HaloManager. Nothing is cached in this class, so
     * callers can keep the result or call this again.
     */
    companion object {
        /**
         * The instance of the recordings module.
         */
        fun getInstance(): HaloRecordingsModule{
            // The cast is to a non-null type, so it throws if the lookup yields null or a module
            // of another class; it never returns null. The name "Recordingsscreen" must match the
            // module name exactly, including its casing.
            return HaloManager.getInstance().getModule("Recordingsscreen") as HaloRecordingsModule
        }
    }
}
