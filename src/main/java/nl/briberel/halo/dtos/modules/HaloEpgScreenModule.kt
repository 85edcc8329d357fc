/*
 * Models the EPG screen's configuration, which a Moshi-generated adapter fills from JSON. Every
 * field has a default, so a payload with missing keys still produces an instance. The companion's
 * get obtains the instance through HaloBaseModule.resolve under one fixed id, and name reports
 * that same id. comparisonFields exposes a subset of the values as strings behind lambdas, for use
 * by the base class.
 */
package nl.briberel.halo.dtos.modules

import android.content.Context
import androidx.annotation.Keep
import app.halo.core.AppContext
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.briberel.halo.dtos.modules.base.HaloBaseModule
import nl.briberel.halo.dtos.modules.core.HaloErrorModule
import nl.briberel.halo.factories.ColorField
import nl.briberel.halo.factories.LocalizedField

@Keep
@JsonClass(generateAdapter = true)
data class HaloEpgScreenModule(
    @Json(name = "days_available_future")                 val daysAvailableFuture: Int = -1,
    @Json(name = "days_available_past")                   val daysAvailablePast: Int = -1,
    @Json(name = "primetime_end_hour")                    val primetimeEndHour: Int = -1,
    @Json(name = "primetime_end_minute")                  val primetimeEndMinute: Int = -1,
    @Json(name = "primetime_start_hour")                  val primetimeStartHour: Int = -1,
    @Json(name = "primetime_start_minute")                val primetimeStartMinute: Int = -1,
    @Json(name = "now_label")@LocalizedField              val nowLabel: String = "",
    @Json(name = "primetime_label")@LocalizedField        val primetimeLabel: String = "",
    @Json(name = "live_label")@LocalizedField             val liveLabel: String = "",
    @Json(name = "live_label_color")@ColorField           val liveLabelColor: Int = -1,
    @Json(name = "catchup_label_color")@ColorField        val catchupLabelColor: Int = -1,
    @Json(name = "catchup_label")@LocalizedField          val catchupLabel: String = "",
    @Json(name = "no_data_available_label")@LocalizedField val noDataLabel: String = "",

    // Colors
    @Json(name = "primetime_tooltip_background_color")@ColorField val primetimeTooltipBackgroundColor: Int = -1,
    @Json(name = "primetime_tooltip_font_color")@ColorField val primetimeTooltipFontColor: Int = -1,
    @Json(name = "timeline_selector_color")@ColorField    val timelineSelectorColor: Int = -1,
    @Json(name = "primetime_hightlighted_color")@ColorField   val primetimeHighlightedColor: Int = -1,
    @Json(name = "now_button_background_color")@ColorField val nowButtonBackgroundColor: Int = -1,
    @Json(name = "now_button_font_color")@ColorField      val nowButtonFontColor: Int = -1,
    @Json(name = "checkmark_color")@ColorField            val checkmarkColor: Int = -1,
    @Json(name = "alignment_row_separator_color")@ColorField  val alignmentRowSeparatorColor: Int = -1,
    @Json(name = "timeline_view_background")@ColorField   val timelineViewBackgroundColor: Int = -1,
    @Json(name = "timeline_view_font_color")@ColorField   val timelineViewFontColor: Int = -1,

    // Texts
    @Json(name = "failed_epg_snackbar_text")@LocalizedField val failedEpgSnackbarText: String = "",

    @Json(name = "error_list")                            val errorList: List<HaloErrorModule> = listOf(),
    @Json(name = "channel_picker_label")@LocalizedField   val channelPickerLabel: String = "",
    ) : HaloBaseModule() {

    companion object {
        /**
         * Shared by get and name, so the id used for resolution and the one the module reports
         * stay the same.
         */
        private const val MODULE_ID = "EPGScreenModule"

        /**
         * JvmStatic and JvmOverloads let Java callers write HaloEpgScreenModule.get() or
         * get(context) directly. The default argument is evaluated on each call, so
         * AppContext.getContext() runs only when no context is passed.
         */
        @JvmStatic
        @JvmOverloads
        fun get(context: Context = AppContext.getContext()): HaloEpgScreenModule {
            // The lambda supplies an all-default instance as the fallback. The cast throws
            // ClassCastException if resolve returns some other module type for this id.
            return HaloBaseModule.resolve(context, MODULE_ID) { HaloEpgScreenModule() } as HaloEpgScreenModule
        }
    }

    // Returns the same id that get passes to resolve.
    override fun name(): String {
        return MODULE_ID
    }

    // Each value sits in a lambda, so it becomes a string only when read. Integers go through
    // toString: a primetimeStartHour of 20 gives "20", and an unset one gives "-1". Only the 13
    // listed keys take part; colors and errorList are left out, so a change in those alone is not
    // reflected here.
    override fun comparisonFields(): Map<String, () -> String> = mapOf(
        "days_available_future"         to { daysAvailableFuture.toString() },
        "days_available_past"           to { daysAvailablePast.toString() },
        "primetime_end_hour"            to { primetimeEndHour.toString() },
        "primetime_end_minute"          to { primetimeEndMinute.toString() },
        "primetime_start_hour"          to { primetimeStartHour.toString() },
        "primetime_start_minute"        to { primetimeStartMinute.toString() },
        "now_label"                     to { nowLabel },
        "primetime_label"               to { primetimeLabel },
        "live_label"                    to { liveLabel },
        "catchup_label"                 to { catchupLabel },
        "no_data_available_label"       to { noDataLabel },
        "failed_epg_snackbar_text"      to { failedEpgSnackbarText },
        "channel_picker_label"          to { channelPickerLabel }
    )
}
