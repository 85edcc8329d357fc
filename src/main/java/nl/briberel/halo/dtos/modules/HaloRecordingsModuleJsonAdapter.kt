/*
 * Converts a JSON object to a HaloRecordingsModule and back using Moshi. fromJson walks the object
 * one name at a time and matches each name to a position in the options list. It reads the value
 * with one of four delegate adapters and clears that position's bit in mask0 or mask1. It then
 * passes all 49 values plus both masks to a constructor looked up by reflection and cached. toJson
 * writes the 49 keys back in the same order with the same delegates. The options list, the when
 * branches, the mask constants, the constructor signature and the argument list must all stay
 * aligned by index.
 */
package nl.briberel.halo.dtos.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import nl.briberel.halo.factories.ColorField
import nl.briberel.halo.factories.LocalizedField

/**
 * Moshi adapter for HaloRecordingsModule, in the form of the other generated module adapters. It
 * reads the 49 keys and builds the object through the Kotlin default-arguments constructor, so
 * absent keys keep their declared defaults. Index n of the options is mask0 bit n below 32 and
 * mask1 bit n - 32 from there on.
 */
class HaloRecordingsModuleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HaloRecordingsModule>() {
  /**
   * selectName returns the position of the matched name in this list. That position decides which
   * when branch runs and which mask bit is cleared, so inserting a key in the middle shifts every
   * later index and every later mask constant. Options encodes the names once up front, so
   * matching does not have to build a String for each key the reader meets.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "recorded_items_tab_title",
      "scheduled_items_tab_title",
      "empty_state_graphic",
      "episodes_label",
      "episode_label",
      "recorded_items_empty_state_description",
      "recorded_items_empty_state_title",
      "scheduled_items_empty_state_title",
      "scheduled_items_empty_state_description",
      "cancel_recording_error_message",
      "cancel_recording_label",
      "cancel_recording_success_message",
      "delete_recording_background_color",
      "delete_recording_label",
      "delete_recording_label_color",
      "plan_recording_error_message",
      "plan_recording_label",
      "plan_recording_success_message",
      "record_options_label",
      "start_recording_error_message",
      "start_recording_label",
      "start_recording_success_message",
      "plan_future_serie_recording_success_message",
      "stop_recording_alert_title",
      "stop_recording_alert_description",
      "stop_recording_error_message",
      "stop_recording_label",
      "stop_recording_success_message",
      "delete_confirmation_dialog_title",
      "delete_confirmation_dialog_single_message",
      "delete_confirmation_dialog_multiple_message",
      "delete_finished_failed",
      "delete_planned_failed",
      "plan_serie_recording_label",
      "plan_serie_recording_success_message",
      "plan_serie_recording_error_message",
      "cancel_serie_recording_label",
      "delete_series_recording_label",
      "cancel_serie_recording_success_message",
      "cancel_serie_recording_error_message",
      "recording_failed_label",
      "recording_detail_failed_label",
      "recording_available_only_on_stb",
      "delete_finished_series_failed",
      "saved_finished_recordings_text",
      "saved_scheduled_recordings_text",
      "programs_label",
      "recordings_moved_text",
      "profile_show_recordings")

  @field:LocalizedField
  private val stringAtLocalizedFieldAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      Types.getFieldJsonQualifierAnnotations(HaloRecordingsModuleJsonAdapter::class.java,
      "stringAtLocalizedFieldAdapter"), "recordedTabTitle")

  /**
   * Unqualified String adapter. Only empty_state_graphic (index 2) uses it, for both reading and
   * writing, so that key skips whatever is registered for LocalizedField.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "emptyStateGraphic")

  /**
   * Uses the same field-annotation lookup as above, with ColorField. It is built for primitive int
   * and serves only the two color keys, indices 12 and 14.
   */
  @field:ColorField
  private val intAtColorFieldAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      Types.getFieldJsonQualifierAnnotations(HaloRecordingsModuleJsonAdapter::class.java,
      "intAtColorFieldAdapter"), "deleteRecordingBackgroundColor")

  /**
   * Serves only profile_show_recordings, index 48, in both directions.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "showRecordings")

  @Volatile
  private var constructorRef: Constructor<HaloRecordingsModule>? = null

  /**
   * The 50 is only the builder's initial capacity. The result is the fixed text
   * GeneratedJsonAdapter(HaloRecordingsModule).
   */
  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("HaloRecordingsModule").append(')') }

  /**
   * Expects the reader to be at the start of an object and leaves it just past the matching end. A
   * key present with JSON null throws through Util.unexpectedNull, which is given the property
   * name, the JSON key and the reader. An absent key instead falls back to its default. If a key
   * appears twice, the later value overwrites the earlier one, and clearing the same bit again
   * changes nothing.
   */
  override fun fromJson(reader: JsonReader): HaloRecordingsModule {
    // Each local is a placeholder that reaches the constructor unchanged only when its key never
    // appears in the input.
    var recordedTabTitle: String? = null
    var scheduledTabTitle: String? = null
    var emptyStateGraphic: String? = null
    var episodesLabel: String? = null
    var episodeLabel: String? = null
    var recordedItemsEmptyStateDescription: String? = null
    var recordedItemsEmptyStateTitle: String? = null
    var scheduledItemsEmptyStateTitle: String? = null
    var scheduledItemsEmptyStateDescription: String? = null
    var cancelRecordingErrorMessage: String? = null
    var cancelRecordingLabel: String? = null
    var cancelRecordingSuccessMessage: String? = null
    // The Int locals start at 0, not null, because they fill primitive int parameters.
    // Constructor.newInstance cannot unbox null into an int slot and throws
    // IllegalArgumentException. A value of the right type is therefore passed even when the mask
    // bit says the default will be used.
    var deleteRecordingBackgroundColor: Int? = 0
    var deleteRecordingLabel: String? = null
    var deleteRecordingLabelColor: Int? = 0
    var planRecordingErrorMessage: String? = null
    var planRecordingLabel: String? = null
    var planRecordingSuccessMessage: String? = null
    var recordLabel: String? = null
    var startRecordingErrorMessage: String? = null
    var startRecordingLabel: String? = null
    var startRecordingSuccessMessage: String? = null
    var startPastRecordingSuccessMessage: String? = null
    var stopRecordingAlertTitle: String? = null
    var stopRecordingAlertDescription: String? = null
    var stopRecordingErrorMessage: String? = null
    var stopRecordingLabel: String? = null
    var stopRecordingSuccessMessage: String? = null
    var deleteConfirmationDialogTitle: String? = null
    var deleteConfirmationDialogSingleMessage: String? = null
    var deleteConfirmationDialogMultipleMessage: String? = null
    var deleteFinishedFailed: String? = null
    var deletePlannedFailed: String? = null
    var planSeriesRecordingLabel: String? = null
    var planSeriesRecordingSuccessMessage: String? = null
    var planSeriesRecordingErrorMessage: String? = null
    var cancelSeriesRecordingLabel: String? = null
    var deleteSeriesRecordingLabel: String? = null
    var cancelSeriesRecordingSuccessMessage: String? = null
    var cancelSeriesRecordingErrorMessage: String? = null
    var recordingFailedLabel: String? = null
    var recordingDetailFailedLabel: String? = null
    var recordingAvailableOnlyOnStb: String? = null
    var deleteFinishedSeriesFailed: String? = null
    var savedFinishedRecordingsText: String? = null
    var savedScheduledRecordingsText: String? = null
    var programsLabel: String? = null
    var movedLabel: String? = null
    // Starts at false for the same reason as the Int locals: the matching constructor slot is a
    // primitive boolean.
    var showRecordings: Boolean? = false
    // Every bit set means every parameter takes its default; each key read clears its own bit.
    var mask0 = -1
    // Both masks start at -1, with all 32 bits set. The branches for indices 32 to 48 clear only
    // bits 0 to 16 of mask1, so bits 17 to 31 of mask1 stay set for any input.
    var mask1 = -1
    // Throws if the next token is not the start of an object, before any local has changed.
    reader.beginObject()
    while (reader.hasNext()) {
      // For a matched name, selectName consumes it and returns its index. For a name not in
      // options it returns -1 without consuming it, which is why the -1 branch must call skipName
      // before skipValue.
      when (reader.selectName(options)) {
        0 -> {
          recordedTabTitle = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("recordedTabTitle",
              "recorded_items_tab_title", reader)
          // 0xFFFFFFFE has every bit set except bit 0. If this is the only key read, mask0 goes
          // from -1 to -2 and only the first parameter stops using its default.
          mask0 = mask0 and 0xFFFFFFFE.toInt()
        }
        1 -> {
          scheduledTabTitle = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scheduledTabTitle",
              "scheduled_items_tab_title", reader)
          // Index n clears bit n, using the complement of 1 shl n: for index 1 that is the
          // complement of 0x2, 0xFFFFFFFD. The same step repeats for every branch up to 31.
          mask0 = mask0 and 0xFFFFFFFD.toInt()
        }
        2 -> {
          // Unlike its neighbours, this value goes through the unqualified stringAdapter.
          emptyStateGraphic = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("emptyStateGraphic",
              "empty_state_graphic", reader)
          mask0 = mask0 and 0xFFFFFFFB.toInt()
        }
        3 -> {
          episodesLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("episodesLabel",
              "episodes_label", reader)
          mask0 = mask0 and 0xFFFFFFF7.toInt()
        }
        4 -> {
          episodeLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("episodeLabel",
              "episode_label", reader)
          mask0 = mask0 and 0xFFFFFFEF.toInt()
        }
        5 -> {
          recordedItemsEmptyStateDescription = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("recordedItemsEmptyStateDescription",
              "recorded_items_empty_state_description", reader)
          mask0 = mask0 and 0xFFFFFFDF.toInt()
        }
        6 -> {
          recordedItemsEmptyStateTitle = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("recordedItemsEmptyStateTitle",
              "recorded_items_empty_state_title", reader)
          mask0 = mask0 and 0xFFFFFFBF.toInt()
        }
        7 -> {
          scheduledItemsEmptyStateTitle = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scheduledItemsEmptyStateTitle",
              "scheduled_items_empty_state_title", reader)
          mask0 = mask0 and 0xFFFFFF7F.toInt()
        }
        8 -> {
          scheduledItemsEmptyStateDescription = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scheduledItemsEmptyStateDescription",
              "scheduled_items_empty_state_description", reader)
          mask0 = mask0 and 0xFFFFFEFF.toInt()
        }
        9 -> {
          cancelRecordingErrorMessage = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cancelRecordingErrorMessage",
              "cancel_recording_error_message", reader)
          mask0 = mask0 and 0xFFFFFDFF.toInt()
        }
        10 -> {
          cancelRecordingLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cancelRecordingLabel",
              "cancel_recording_label", reader)
          mask0 = mask0 and 0xFFFFFBFF.toInt()
        }
        11 -> {
          cancelRecordingSuccessMessage = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cancelRecordingSuccessMessage",
              "cancel_recording_success_message", reader)
          mask0 = mask0 and 0xFFFFF7FF.toInt()
        }
        12 -> {
          // For index 12, 1 shl 12 is 0x1000 and its complement is 0xFFFFEFFF. The value comes
          // from the ColorField int adapter and is boxed into the Int? local.
          deleteRecordingBackgroundColor = intAtColorFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deleteRecordingBackgroundColor",
              "delete_recording_background_color", reader)
          mask0 = mask0 and 0xFFFFEFFF.toInt()
        }
        13 -> {
          deleteRecordingLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deleteRecordingLabel",
              "delete_recording_label", reader)
          mask0 = mask0 and 0xFFFFDFFF.toInt()
        }
        14 -> {
          // Second color key. Index 14 clears bit 14, the complement of 0x4000.
          deleteRecordingLabelColor = intAtColorFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deleteRecordingLabelColor",
              "delete_recording_label_color", reader)
          mask0 = mask0 and 0xFFFFBFFF.toInt()
        }
        15 -> {
          planRecordingErrorMessage = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("planRecordingErrorMessage",
              "plan_recording_error_message", reader)
          mask0 = mask0 and 0xFFFF7FFF.toInt()
        }
        16 -> {
          planRecordingLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("planRecordingLabel",
              "plan_recording_label", reader)
          mask0 = mask0 and 0xFFFEFFFF.toInt()
        }
        17 -> {
          planRecordingSuccessMessage = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("planRecordingSuccessMessage",
              "plan_recording_success_message", reader)
          mask0 = mask0 and 0xFFFDFFFF.toInt()
        }
        18 -> {
          recordLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("recordLabel",
              "record_options_label", reader)
          mask0 = mask0 and 0xFFFBFFFF.toInt()
        }
        19 -> {
          startRecordingErrorMessage = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startRecordingErrorMessage",
              "start_recording_error_message", reader)
          mask0 = mask0 and 0xFFF7FFFF.toInt()
        }
        20 -> {
          startRecordingLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startRecordingLabel",
              "start_recording_label", reader)
          mask0 = mask0 and 0xFFEFFFFF.toInt()
        }
        21 -> {
          startRecordingSuccessMessage = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startRecordingSuccessMessage",
              "start_recording_success_message", reader)
          mask0 = mask0 and 0xFFDFFFFF.toInt()
        }
        22 -> {
          startPastRecordingSuccessMessage = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startPastRecordingSuccessMessage",
              "plan_future_serie_recording_success_message", reader)
          mask0 = mask0 and 0xFFBFFFFF.toInt()
        }
        23 -> {
          stopRecordingAlertTitle = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stopRecordingAlertTitle",
              "stop_recording_alert_title", reader)
          mask0 = mask0 and 0xFF7FFFFF.toInt()
        }
        24 -> {
          stopRecordingAlertDescription = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stopRecordingAlertDescription",
              "stop_recording_alert_description", reader)
          mask0 = mask0 and 0xFEFFFFFF.toInt()
        }
        25 -> {
          stopRecordingErrorMessage = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stopRecordingErrorMessage",
              "stop_recording_error_message", reader)
          mask0 = mask0 and 0xFDFFFFFF.toInt()
        }
        26 -> {
          stopRecordingLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stopRecordingLabel",
              "stop_recording_label", reader)
          mask0 = mask0 and 0xFBFFFFFF.toInt()
        }
        27 -> {
          stopRecordingSuccessMessage = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stopRecordingSuccessMessage",
              "stop_recording_success_message", reader)
          mask0 = mask0 and 0xF7FFFFFF.toInt()
        }
        28 -> {
          deleteConfirmationDialogTitle = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deleteConfirmationDialogTitle",
              "delete_confirmation_dialog_title", reader)
          mask0 = mask0 and 0xEFFFFFFF.toInt()
        }
        29 -> {
          deleteConfirmationDialogSingleMessage = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deleteConfirmationDialogSingleMessage",
              "delete_confirmation_dialog_single_message", reader)
          mask0 = mask0 and 0xDFFFFFFF.toInt()
        }
        30 -> {
          deleteConfirmationDialogMultipleMessage = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deleteConfirmationDialogMultipleMessage",
              "delete_confirmation_dialog_multiple_message", reader)
          mask0 = mask0 and 0xBFFFFFFF.toInt()
        }
        31 -> {
          deleteFinishedFailed = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deleteFinishedFailed",
              "delete_finished_failed", reader)
          // Index 31 is the sign bit, so the constant is 0x7FFFFFFF. If this were the only key
          // read, mask0 would go from -1 to Int.MAX_VALUE, 2147483647, and become positive.
          mask0 = mask0 and 0x7FFFFFFF.toInt()
        }
        32 -> {
          deletePlannedFailed = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deletePlannedFailed",
              "delete_planned_failed", reader)
          // From index 32 on, the bits move to mask1 and restart at 0. Index 32 therefore uses the
          // same constant as index 0 but clears it in the other mask.
          mask1 = mask1 and 0xFFFFFFFE.toInt()
        }
        33 -> {
          planSeriesRecordingLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("planSeriesRecordingLabel",
              "plan_serie_recording_label", reader)
          mask1 = mask1 and 0xFFFFFFFD.toInt()
        }
        34 -> {
          planSeriesRecordingSuccessMessage = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("planSeriesRecordingSuccessMessage",
              "plan_serie_recording_success_message", reader)
          mask1 = mask1 and 0xFFFFFFFB.toInt()
        }
        35 -> {
          planSeriesRecordingErrorMessage = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("planSeriesRecordingErrorMessage",
              "plan_serie_recording_error_message", reader)
          mask1 = mask1 and 0xFFFFFFF7.toInt()
        }
        36 -> {
          cancelSeriesRecordingLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cancelSeriesRecordingLabel",
              "cancel_serie_recording_label", reader)
          mask1 = mask1 and 0xFFFFFFEF.toInt()
        }
        37 -> {
          deleteSeriesRecordingLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deleteSeriesRecordingLabel",
              "delete_series_recording_label", reader)
          mask1 = mask1 and 0xFFFFFFDF.toInt()
        }
        38 -> {
          cancelSeriesRecordingSuccessMessage = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cancelSeriesRecordingSuccessMessage",
              "cancel_serie_recording_success_message", reader)
          mask1 = mask1 and 0xFFFFFFBF.toInt()
        }
        39 -> {
          cancelSeriesRecordingErrorMessage = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cancelSeriesRecordingErrorMessage",
              "cancel_serie_recording_error_message", reader)
          mask1 = mask1 and 0xFFFFFF7F.toInt()
        }
        40 -> {
          recordingFailedLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("recordingFailedLabel",
              "recording_failed_label", reader)
          mask1 = mask1 and 0xFFFFFEFF.toInt()
        }
        41 -> {
          recordingDetailFailedLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("recordingDetailFailedLabel",
              "recording_detail_failed_label", reader)
          mask1 = mask1 and 0xFFFFFDFF.toInt()
        }
        42 -> {
          recordingAvailableOnlyOnStb = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("recordingAvailableOnlyOnStb",
              "recording_available_only_on_stb", reader)
          mask1 = mask1 and 0xFFFFFBFF.toInt()
        }
        43 -> {
          deleteFinishedSeriesFailed = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deleteFinishedSeriesFailed",
              "delete_finished_series_failed", reader)
          mask1 = mask1 and 0xFFFFF7FF.toInt()
        }
        44 -> {
          savedFinishedRecordingsText = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("savedFinishedRecordingsText",
              "saved_finished_recordings_text", reader)
          mask1 = mask1 and 0xFFFFEFFF.toInt()
        }
        45 -> {
          savedScheduledRecordingsText = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("savedScheduledRecordingsText",
              "saved_scheduled_recordings_text", reader)
          mask1 = mask1 and 0xFFFFDFFF.toInt()
        }
        46 -> {
          programsLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("programsLabel",
              "programs_label", reader)
          mask1 = mask1 and 0xFFFFBFFF.toInt()
        }
        47 -> {
          movedLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("movedLabel",
              "recordings_moved_text", reader)
          mask1 = mask1 and 0xFFFF7FFF.toInt()
        }
        48 -> {
          // Index 48 maps to bit 48 - 32 = 16 of mask1. The complement of 0x10000 is 0xFFFEFFFF.
          // This is the highest bit either mask uses.
          showRecordings = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showRecordings",
              "profile_show_recordings", reader)
          mask1 = mask1 and 0xFFFEFFFF.toInt()
        }
        -1 -> {
          // Unknown keys are skipped, so extra fields in the payload do not fail parsing.
          reader.skipName()
          // skipValue discards the whole value, including any nested object or array, so the loop
          // resumes at the next name.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace, so the reader sits past this object even though construction
    // comes afterwards. The constructor is then found with getDeclaredConstructor, which throws
    // NoSuchMethodException if HaloRecordingsModule's parameters no longer match the listed types.
    // Any change to the data class therefore means changing the type list, the argument list, the
    // options and the masks together. Exceptions thrown inside the constructor reach the caller
    // wrapped in InvocationTargetException from newInstance.
    reader.endObject()
    // The parameter types, then both masks and the DefaultConstructorMarker, are those of the
    // synthetic default-arguments constructor.
    @Suppress("UNCHECKED_CAST")
    val localConstructor = this.constructorRef ?:
        HaloRecordingsModule::class.java.getDeclaredConstructor(
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        Int::class.javaPrimitiveType,
        String::class.java,
        Int::class.javaPrimitiveType,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        Boolean::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Locals still null are ignored because their mask bit is still set; the trailing null fills
    // the marker slot.
    return localConstructor.newInstance(
        recordedTabTitle,
        scheduledTabTitle,
        emptyStateGraphic,
        episodesLabel,
        episodeLabel,
        recordedItemsEmptyStateDescription,
        recordedItemsEmptyStateTitle,
        scheduledItemsEmptyStateTitle,
        scheduledItemsEmptyStateDescription,
        cancelRecordingErrorMessage,
        cancelRecordingLabel,
        cancelRecordingSuccessMessage,
        deleteRecordingBackgroundColor,
        deleteRecordingLabel,
        deleteRecordingLabelColor,
        planRecordingErrorMessage,
        planRecordingLabel,
        planRecordingSuccessMessage,
        recordLabel,
        startRecordingErrorMessage,
        startRecordingLabel,
        startRecordingSuccessMessage,
        startPastRecordingSuccessMessage,
        stopRecordingAlertTitle,
        stopRecordingAlertDescription,
        stopRecordingErrorMessage,
        stopRecordingLabel,
        stopRecordingSuccessMessage,
        deleteConfirmationDialogTitle,
        deleteConfirmationDialogSingleMessage,
        deleteConfirmationDialogMultipleMessage,
        deleteFinishedFailed,
        deletePlannedFailed,
        planSeriesRecordingLabel,
        planSeriesRecordingSuccessMessage,
        planSeriesRecordingErrorMessage,
        cancelSeriesRecordingLabel,
        deleteSeriesRecordingLabel,
        cancelSeriesRecordingSuccessMessage,
        cancelSeriesRecordingErrorMessage,
        recordingFailedLabel,
        recordingDetailFailedLabel,
        recordingAvailableOnlyOnStb,
        deleteFinishedSeriesFailed,
        savedFinishedRecordingsText,
        savedScheduledRecordingsText,
        programsLabel,
        movedLabel,
        showRecordings,
        mask0, mask1, null
    )
  }

  /**
   * Writes all 49 keys every time, in the same order as options, without checking whether a value
   * equals its default. Reading the output back clears all of mask0 and bits 0 to 16 of mask1.
   */
  override fun toJson(writer: JsonWriter, value: HaloRecordingsModule?) {
    // Callers that may hold a null module have to use nullSafe() on this adapter, which writes
    // JSON null without calling this method.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Each writer.name below must be followed by exactly one value, and that value is written by
    // the delegate adapter on the next line.
    writer.beginObject()
    writer.name("recorded_items_tab_title")
    stringAtLocalizedFieldAdapter.toJson(writer, value.recordedTabTitle)
    writer.name("scheduled_items_tab_title")
    stringAtLocalizedFieldAdapter.toJson(writer, value.scheduledTabTitle)
    writer.name("empty_state_graphic")
    // Written with the unqualified adapter, the same one that reads it at index 2.
    stringAdapter.toJson(writer, value.emptyStateGraphic)
    writer.name("episodes_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.episodesLabel)
    writer.name("episode_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.episodeLabel)
    writer.name("recorded_items_empty_state_description")
    stringAtLocalizedFieldAdapter.toJson(writer, value.recordedItemsEmptyStateDescription)
    writer.name("recorded_items_empty_state_title")
    stringAtLocalizedFieldAdapter.toJson(writer, value.recordedItemsEmptyStateTitle)
    writer.name("scheduled_items_empty_state_title")
    stringAtLocalizedFieldAdapter.toJson(writer, value.scheduledItemsEmptyStateTitle)
    writer.name("scheduled_items_empty_state_description")
    stringAtLocalizedFieldAdapter.toJson(writer, value.scheduledItemsEmptyStateDescription)
    writer.name("cancel_recording_error_message")
    stringAtLocalizedFieldAdapter.toJson(writer, value.cancelRecordingErrorMessage)
    writer.name("cancel_recording_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.cancelRecordingLabel)
    writer.name("cancel_recording_success_message")
    stringAtLocalizedFieldAdapter.toJson(writer, value.cancelRecordingSuccessMessage)
    writer.name("delete_recording_background_color")
    // Colors are written with the same ColorField int adapter that reads keys 12 and 14.
    intAtColorFieldAdapter.toJson(writer, value.deleteRecordingBackgroundColor)
    writer.name("delete_recording_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.deleteRecordingLabel)
    writer.name("delete_recording_label_color")
    intAtColorFieldAdapter.toJson(writer, value.deleteRecordingLabelColor)
    writer.name("plan_recording_error_message")
    stringAtLocalizedFieldAdapter.toJson(writer, value.planRecordingErrorMessage)
    writer.name("plan_recording_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.planRecordingLabel)
    writer.name("plan_recording_success_message")
    stringAtLocalizedFieldAdapter.toJson(writer, value.planRecordingSuccessMessage)
    writer.name("record_options_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.recordLabel)
    writer.name("start_recording_error_message")
    stringAtLocalizedFieldAdapter.toJson(writer, value.startRecordingErrorMessage)
    writer.name("start_recording_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.startRecordingLabel)
    writer.name("start_recording_success_message")
    stringAtLocalizedFieldAdapter.toJson(writer, value.startRecordingSuccessMessage)
    writer.name("plan_future_serie_recording_success_message")
    // The JSON key and the property name differ here. This pairing is the same one index 22 uses
    // in fromJson, so a rename has to change both places.
    stringAtLocalizedFieldAdapter.toJson(writer, value.startPastRecordingSuccessMessage)
    writer.name("stop_recording_alert_title")
    stringAtLocalizedFieldAdapter.toJson(writer, value.stopRecordingAlertTitle)
    writer.name("stop_recording_alert_description")
    stringAtLocalizedFieldAdapter.toJson(writer, value.stopRecordingAlertDescription)
    writer.name("stop_recording_error_message")
    stringAtLocalizedFieldAdapter.toJson(writer, value.stopRecordingErrorMessage)
    writer.name("stop_recording_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.stopRecordingLabel)
    writer.name("stop_recording_success_message")
    stringAtLocalizedFieldAdapter.toJson(writer, value.stopRecordingSuccessMessage)
    writer.name("delete_confirmation_dialog_title")
    stringAtLocalizedFieldAdapter.toJson(writer, value.deleteConfirmationDialogTitle)
    writer.name("delete_confirmation_dialog_single_message")
    stringAtLocalizedFieldAdapter.toJson(writer, value.deleteConfirmationDialogSingleMessage)
    writer.name("delete_confirmation_dialog_multiple_message")
    stringAtLocalizedFieldAdapter.toJson(writer, value.deleteConfirmationDialogMultipleMessage)
    writer.name("delete_finished_failed")
    stringAtLocalizedFieldAdapter.toJson(writer, value.deleteFinishedFailed)
    writer.name("delete_planned_failed")
    stringAtLocalizedFieldAdapter.toJson(writer, value.deletePlannedFailed)
    writer.name("plan_serie_recording_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.planSeriesRecordingLabel)
    writer.name("plan_serie_recording_success_message")
    stringAtLocalizedFieldAdapter.toJson(writer, value.planSeriesRecordingSuccessMessage)
    writer.name("plan_serie_recording_error_message")
    stringAtLocalizedFieldAdapter.toJson(writer, value.planSeriesRecordingErrorMessage)
    writer.name("cancel_serie_recording_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.cancelSeriesRecordingLabel)
    writer.name("delete_series_recording_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.deleteSeriesRecordingLabel)
    writer.name("cancel_serie_recording_success_message")
    stringAtLocalizedFieldAdapter.toJson(writer, value.cancelSeriesRecordingSuccessMessage)
    writer.name("cancel_serie_recording_error_message")
    stringAtLocalizedFieldAdapter.toJson(writer, value.cancelSeriesRecordingErrorMessage)
    writer.name("recording_failed_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.recordingFailedLabel)
    writer.name("recording_detail_failed_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.recordingDetailFailedLabel)
    writer.name("recording_available_only_on_stb")
    stringAtLocalizedFieldAdapter.toJson(writer, value.recordingAvailableOnlyOnStb)
    writer.name("delete_finished_series_failed")
    stringAtLocalizedFieldAdapter.toJson(writer, value.deleteFinishedSeriesFailed)
    writer.name("saved_finished_recordings_text")
    stringAtLocalizedFieldAdapter.toJson(writer, value.savedFinishedRecordingsText)
    writer.name("saved_scheduled_recordings_text")
    stringAtLocalizedFieldAdapter.toJson(writer, value.savedScheduledRecordingsText)
    writer.name("programs_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.programsLabel)
    writer.name("recordings_moved_text")
    stringAtLocalizedFieldAdapter.toJson(writer, value.movedLabel)
    writer.name("profile_show_recordings")
    // Last key, index 48, written with booleanAdapter, the same adapter that reads it.
    booleanAdapter.toJson(writer, value.showRecordings)
    // If any delegate throws before this point, this line is never reached and the object is left
    // open in the writer.
    writer.endObject()
  }
}
