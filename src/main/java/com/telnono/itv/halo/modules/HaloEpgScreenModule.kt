/*
 * Holds the EPG screen's remote settings, which Gson fills from the JSON keys named in each
 * @SerializedName annotation. These cover the day range, the primetime window, colors kept as raw
 * strings, localized labels and a list of error entries. Callers reach the registered copy through
 * instance, then either read the fields directly or call the text methods, which hand a
 * LocalizedText field to the inherited returnText to get a String.
 */
package com.telnono.itv.halo.modules

import com.google.gson.annotations.SerializedName
import com.telnono.itv.halo.HaloManager
import com.telnono.itv.halo.LocalizedText

/**
 * The module for the epg screen.
 */
class HaloEpgScreenModule : HaloBaseModule() {

    /**
     * Stays 0 when the key is absent, because the class has a no-argument constructor that runs
     * this initializer, so a missing key and an explicit 0 cannot be told apart.
     */
    @SerializedName("days_available_future")
    var daysAvailableFuture: Int = 0

    @SerializedName("days_available_past")
    var daysAvailablePast: Int = 0

    @SerializedName("failed_epg_snackbar_text")
    var failedEpgSnackbarText: LocalizedText? = null

    @SerializedName("failed_epg_snackbar_action_text")
    var failedEpgSnackbarActionText: LocalizedText? = null

    @SerializedName("miniepg_later_text")
    var miniEpgLaterLabel: LocalizedText? = null

    @SerializedName("no_data_available_label")
    var noDataLabel: LocalizedText? = null

    @SerializedName("title_label")
    var titleLabel: LocalizedText? = null

    @SerializedName("now_label")
    var nowLabel: LocalizedText? = null

    @SerializedName("timeline_selector_color")
    var timelineSelectorColor: String? = null

    @SerializedName("timeline_selector_font_color")
    var timelineSelectorFontColor: String? = null

    @SerializedName("timeline_view_font_color")
    var timelineViewFontColor: String? = null

    @SerializedName("timeline_view_background")
    var timelineViewBackgroundColor: String? = null

    /**
     * Primetime is split into separate hour and minute ints for start and end; if all four keys
     * are missing every value is 0, so the start equals the end.
     */
    @SerializedName("primetime_end_hour")
    var primetimeEndHour: Int = 0

    @SerializedName("primetime_end_minute")
    var primetimeEndMinute: Int = 0

    @SerializedName("primetime_start_hour")
    var primetimeStartHour: Int = 0

    @SerializedName("primetime_start_minute")
    var primetimeStartMinute: Int = 0

    @SerializedName("primetime_tooltip_font_color")
    var primetimeTooltipFontColor: String? = null

    @SerializedName("primetime_tooltip_background_color")
    var primetimeTooltipBackgroundColor: String? = null

    @SerializedName("primetime_label")
    var primetimeLabel: LocalizedText? = null

    /**
     * The key is matched literally, so the annotation must keep the payload's spelling; renaming
     * only the property leaves parsing unchanged.
     */
    @SerializedName("primetime_hightlighted_color")
    var primetimeHighlightedColor: String? = null

    @SerializedName("live_label")
    var liveLabel: LocalizedText? = null

    @SerializedName("live_label_color")
    var liveLabelColor: String? = null

    @SerializedName("catchup_label")
    var catchupLabel: LocalizedText? = null

    @SerializedName("catchup_label_color")
    var catchupLabelColor: String? = null

    @SerializedName("selected_day_background_color")
    var selectedDayBackColor: String? = null

    @SerializedName("selected_day_font_color")
    var selectedDayFontColor: String? = null

    @SerializedName("now_button_background_color")
    var nowButtonBackgroundColor: String? = null

    @SerializedName("now_button_font_color")
    var nowButtonFontColor: String? = null

    @SerializedName("now_button_tablet_background_color")
    var nowButtonTabletBackgroundColor: String? = null

    @SerializedName("now_button_tablet_font_color")
    var nowButtonTabletFontColor: String? = null

    @SerializedName("checkmark_color")
    var checkmarkColor: String? = null

    @SerializedName("alignment_row_separator_color")
    var alignmentRowSeparatorColor: String? = null

    /**
     * Gson builds each entry as a HaloErrorModule; the field is null, not an empty list, when the
     * key is absent.
     */
    @SerializedName("error_list")
    var errorList: List<HaloErrorModule>? = null

    /**
     * Filled from channel_picker_label even though the property name differs; only the annotation
     * string decides which JSON value lands here.
     */
    @SerializedName("channel_picker_label")
    var calraLioLabel: LocalizedText? = null


    companion object {
        /**
         * The getter runs on every access and asks HaloManager for the module stored under
         * Epgscreen; the cast throws if that lookup returns null or another module type.
         */
        val instance : HaloEpgScreenModule get() = HaloManager.instance().getModule("Epgscreen") as HaloEpgScreenModule
    }

    /**
     * The text for the failed epg loading snackbar text.
     */
    fun failedEpgSnackbarText() : String? {
        // Like every text method below, this returns whatever the inherited returnText makes of
        // the field, so what comes back when the field is null depends on that method.
        return returnText(failedEpgSnackbarText)
    }

    /**
     * The text for the action in the failed epg snackbar.
     */
    fun failedEpgSnackbarActionText() : String? {
        return returnText(failedEpgSnackbarActionText)
    }

     /**
     * The label for the miniepg to be seen later.
     */
    fun miniEpgLaterLabel() : String? {
        return returnText(miniEpgLaterLabel)
    }

    /**
     * The label shown when no data is available.
     */
    fun noDataLabel() : String? {
        return returnText(noDataLabel)
    }

    /**
     * The text for the title.
     */
    fun titleLabel() : String? {
        return returnText(titleLabel)
    }

    /**
     * The text for now.
     */
    fun nowLabel() : String? {
        return returnText(nowLabel)
    }

    /**
     * The text for the primetime.
     */
    fun primetimeLabel() : String? {
        return returnText(primetimeLabel)
    }

    /**
     * The text for live.
     */
    fun liveLabel() : String? {
        return returnText(liveLabel)
    }

    /**
     * The text for catchup.
     */
    fun catchupLabel() : String? {
        return returnText(catchupLabel)
    }

    /**
     * The text for the channel picker.
     */
    fun calraLioLabel() : String? {
        return returnText(calraLioLabel)
    }
}
