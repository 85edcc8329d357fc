/*
 * Holds the text, colors and one on/off flag used by the recordings screens, as parsed from JSON
 * into one immutable value. Moshi builds its adapter at compile time from the constructor, mapping
 * each JSON key named in @Json onto a property, and any key absent from the JSON leaves that
 * property at its default. The companion's lookups all go through HaloBaseModule.resolve under the
 * same module id that name() reports, so the module is always found and identified by one string.
 * comparisonFields exposes most of the string properties by their JSON key as lazily read getters
 * for the base class to work with.
 */
package nl.briberel.halo.dtos.modules

import android.content.Context
import android.graphics.Color
import androidx.annotation.Keep
import app.halo.core.AppContext
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.briberel.halo.dtos.modules.base.HaloBaseModule
import nl.briberel.halo.factories.ColorField
import nl.briberel.halo.factories.LocalizedField

@Keep
@JsonClass(generateAdapter = true)
data class HaloRecordingsModule(
    @Json(name = "recorded_items_tab_title") @LocalizedField val recordedTabTitle: String = "",
    @Json(name = "scheduled_items_tab_title") @LocalizedField val scheduledTabTitle: String = "",
    @Json(name = "empty_state_graphic") val emptyStateGraphic: String = "",
    @Json(name = "episodes_label") @LocalizedField val episodesLabel: String = "",
    @Json(name = "episode_label") @LocalizedField val episodeLabel: String = "",
    @Json(name = "recorded_items_empty_state_description") @LocalizedField val recordedItemsEmptyStateDescription: String = "",
    @Json(name = "recorded_items_empty_state_title") @LocalizedField val recordedItemsEmptyStateTitle: String = "",
    @Json(name = "scheduled_items_empty_state_title") @LocalizedField val scheduledItemsEmptyStateTitle: String = "",
    @Json(name = "scheduled_items_empty_state_description") @LocalizedField val scheduledItemsEmptyStateDescription: String = "",
    @Json(name = "cancel_recording_error_message") @LocalizedField val cancelRecordingErrorMessage: String = "",
    @Json(name = "cancel_recording_label") @LocalizedField val cancelRecordingLabel: String = "",
    @Json(name = "cancel_recording_success_message") @LocalizedField val cancelRecordingSuccessMessage: String = "",
    @Json(name = "delete_recording_background_color") @ColorField val deleteRecordingBackgroundColor: Int = Color.WHITE,
    @Json(name = "delete_recording_label") @LocalizedField val deleteRecordingLabel: String = "",
    @Json(name = "delete_recording_label_color") @ColorField val deleteRecordingLabelColor: Int = Color.WHITE,
    @Json(name = "plan_recording_error_message") @LocalizedField val planRecordingErrorMessage: String = "",
    @Json(name = "plan_recording_label") @LocalizedField val planRecordingLabel: String = "",
    @Json(name = "plan_recording_success_message") @LocalizedField val planRecordingSuccessMessage: String = "",
    @Json(name = "record_options_label") @LocalizedField val recordLabel: String = "",
    @Json(name = "start_recording_error_message") @LocalizedField val startRecordingErrorMessage: String = "",
    @Json(name = "start_recording_label") @LocalizedField val startRecordingLabel: String = "",
    @Json(name = "start_recording_success_message") @LocalizedField val startRecordingSuccessMessage: String = "",
    @Json(name = "plan_future_serie_recording_success_message") @LocalizedField val startPastRecordingSuccessMessage: String = "",
    @Json(name = "stop_recording_alert_title") @LocalizedField val stopRecordingAlertTitle: String = "",
    @Json(name = "stop_recording_alert_description") @LocalizedField val stopRecordingAlertDescription: String = "",
    @Json(name = "stop_recording_error_message") @LocalizedField val stopRecordingErrorMessage: String = "",
    @Json(name = "stop_recording_label") @LocalizedField val stopRecordingLabel: String = "",
    @Json(name = "stop_recording_success_message") @LocalizedField val stopRecordingSuccessMessage: String = "",
    @Json(name = "delete_confirmation_dialog_title") @LocalizedField val deleteConfirmationDialogTitle: String = "",
    @Json(name = "delete_confirmation_dialog_single_message") @LocalizedField val deleteConfirmationDialogSingleMessage: String = "",
    @Json(name = "delete_confirmation_dialog_multiple_message") @LocalizedField val deleteConfirmationDialogMultipleMessage: String = "",
    @Json(name = "delete_finished_failed") @LocalizedField val deleteFinishedFailed: String = "",
    @Json(name = "delete_planned_failed") @LocalizedField val deletePlannedFailed: String = "",
    @Json(name = "plan_serie_recording_label") @LocalizedField val planSeriesRecordingLabel: String = "",
    @Json(name = "plan_serie_recording_success_message") @LocalizedField val planSeriesRecordingSuccessMessage: String = "",
    @Json(name = "plan_serie_recording_error_message") @LocalizedField val planSeriesRecordingErrorMessage: String = "",
    @Json(name = "cancel_serie_recording_label") @LocalizedField val cancelSeriesRecordingLabel: String = "",
    @Json(name = "delete_series_recording_label") @LocalizedField val deleteSeriesRecordingLabel: String = "",
    @Json(name = "cancel_serie_recording_success_message") @LocalizedField val cancelSeriesRecordingSuccessMessage: String = "",
    @Json(name = "cancel_serie_recording_error_message") @LocalizedField val cancelSeriesRecordingErrorMessage: String = "",
    @Json(name = "recording_failed_label") @LocalizedField val recordingFailedLabel: String = "",
    @Json(name = "recording_detail_failed_label") @LocalizedField val recordingDetailFailedLabel: String = "",
    @Json(name = "recording_available_only_on_stb") @LocalizedField val recordingAvailableOnlyOnStb: String = "",
    @Json(name = "delete_finished_series_failed") @LocalizedField val deleteFinishedSeriesFailed: String = "",
    @Json(name = "saved_finished_recordings_text") @LocalizedField val savedFinishedRecordingsText: String = "",
    @Json(name = "saved_scheduled_recordings_text") @LocalizedField val savedScheduledRecordingsText: String = "",
    @Json(name = "programs_label") @LocalizedField val programsLabel: String = "",
    @Json(name = "recordings_moved_text") @LocalizedField val movedLabel: String = "",
    @Json(name = "profile_show_recordings") val showRecordings: Boolean = true,
) : HaloBaseModule() {
    // Returns the same MODULE_ID that fromContext passes to resolve. If one of them changes
    // without the other, the name this instance reports no longer matches the id it was looked up
    // by.
    override fun name() = MODULE_ID

    // Maps each JSON key to a lambda that reads the matching property of this instance when it is
    // called, not when the map is built. Only the properties listed here appear in the map.
    // deleteRecordingBackgroundColor, deleteRecordingLabelColor, deleteSeriesRecordingLabel,
    // movedLabel and showRecordings have no entry, so they never show up in it. Every value in the
    // map is a String. The keys repeat the @Json names, so a key changed in the constructor has to
    // be changed here as well, or the two disagree.
    override fun comparisonFields() = mapOf(
        "recorded_items_tab_title" to { recordedTabTitle },
        "scheduled_items_tab_title" to { scheduledTabTitle },
        "empty_state_graphic" to { emptyStateGraphic },
        "episodes_label" to { episodesLabel },
        "episode_label" to { episodeLabel },
        "recorded_items_empty_state_description" to { recordedItemsEmptyStateDescription },
        "recorded_items_empty_state_title" to { recordedItemsEmptyStateTitle },
        "scheduled_items_empty_state_title" to { scheduledItemsEmptyStateTitle },
        "scheduled_items_empty_state_description" to { scheduledItemsEmptyStateDescription },
        "cancel_recording_error_message" to { cancelRecordingErrorMessage },
        "cancel_recording_label" to { cancelRecordingLabel },
        "cancel_recording_success_message" to { cancelRecordingSuccessMessage },
        "delete_recording_label" to { deleteRecordingLabel },
        "plan_recording_error_message" to { planRecordingErrorMessage },
        "plan_recording_label" to { planRecordingLabel },
        "plan_recording_success_message" to { planRecordingSuccessMessage },
        "record_options_label" to { recordLabel },
        "start_recording_error_message" to { startRecordingErrorMessage },
        "start_recording_label" to { startRecordingLabel },
        "start_recording_success_message" to { startRecordingSuccessMessage },
        "plan_future_serie_recording_success_message" to { startPastRecordingSuccessMessage },
        "stop_recording_alert_title" to { stopRecordingAlertTitle },
        "stop_recording_alert_description" to { stopRecordingAlertDescription },
        "stop_recording_error_message" to { stopRecordingErrorMessage },
        "stop_recording_label" to { stopRecordingLabel },
        "stop_recording_success_message" to { stopRecordingSuccessMessage },
        "delete_confirmation_dialog_title" to { deleteConfirmationDialogTitle },
        "delete_confirmation_dialog_single_message" to { deleteConfirmationDialogSingleMessage },
        "delete_confirmation_dialog_multiple_message" to { deleteConfirmationDialogMultipleMessage },
        "delete_finished_failed" to { deleteFinishedFailed },
        "delete_planned_failed" to { deletePlannedFailed },
        "plan_serie_recording_label" to { planSeriesRecordingLabel },
        "plan_serie_recording_success_message" to { planSeriesRecordingSuccessMessage },
        "plan_serie_recording_error_message" to { planSeriesRecordingErrorMessage },
        "cancel_serie_recording_label" to { cancelSeriesRecordingLabel },
        "cancel_serie_recording_success_message" to { cancelSeriesRecordingSuccessMessage },
        "cancel_serie_recording_error_message" to { cancelSeriesRecordingErrorMessage },
        "recording_failed_label" to { recordingFailedLabel },
        "recording_detail_failed_label" to { recordingDetailFailedLabel },
        "recording_available_only_on_stb" to { recordingAvailableOnlyOnStb },
        "delete_finished_series_failed" to { deleteFinishedSeriesFailed },
        "saved_finished_recordings_text" to { savedFinishedRecordingsText },
        "saved_scheduled_recordings_text" to { savedScheduledRecordingsText },
        "programs_label" to { programsLabel },
    )

    companion object {
        // Single id shared by name() and fromContext, so the module is identified and looked up
        // under the same string.
        private const val MODULE_ID = "RecordingsModule"

        // @JvmStatic lets Java callers write HaloRecordingsModule.get() without going through
        // Companion. This overload uses the default context from AppContext.
        @JvmStatic
        fun get() = fromContext()

        // Same lookup as get(), but with a context chosen by the caller, for code that already
        // holds one.
        @JvmStatic
        fun get(context: Context) = fromContext(context)

        // The default argument runs AppContext.getContext() on each call that omits a context,
        // rather than once. The lambda passed to resolve builds an instance with every default, so
        // whatever resolve does with it yields empty strings, white colors and showRecordings
        // true. The result is cast with as, so a resolved object of another type stored under
        // "RecordingsModule" throws ClassCastException here rather than returning null.
        fun fromContext(context: Context = AppContext.getContext()) =
            HaloBaseModule.resolve(context, MODULE_ID) { HaloRecordingsModule() } as HaloRecordingsModule
    }
}
