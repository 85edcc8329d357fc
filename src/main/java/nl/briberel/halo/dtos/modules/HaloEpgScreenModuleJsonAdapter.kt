/*
 * Converts between JSON objects and HaloEpgScreenModule for Moshi, using 26 snake_case keys.
 * fromJson reads the object once and matches each key to an index in options. It decodes each
 * value with one of four delegate adapters and clears that index's bit in a presence mask. It then
 * calls the class's Kotlin default-argument constructor by reflection, so any missing key takes
 * the class's own default. toJson writes all 26 keys in a fixed order. The delegates are resolved
 * once when the adapter is built, and the reflected constructor is looked up on the first decode
 * and then reused.
 */
package nl.briberel.halo.dtos.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import nl.briberel.halo.dtos.modules.core.HaloErrorModule
import nl.briberel.halo.factories.ColorField
import nl.briberel.halo.factories.LocalizedField

/**
 * The Moshi instance is used only during construction, to resolve the delegate adapters. The
 * adapter itself keeps no per-call state apart from the cached constructor.
 */
class HaloEpgScreenModuleJsonAdapter(moshi: Moshi) : JsonAdapter<HaloEpgScreenModule>() {
    /**
     * A key's position in this list is the index selectName returns, the when branch that handles
     * it, its mask bit and its constructor parameter slot. Reordering or inserting a key means
     * shifting all four together. For example, "now_label" is index 6, so it clears bit 6 and
     * fills the seventh constructor argument.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("days_available_future", 
            "days_available_past", "primetime_end_hour", "primetime_end_minute", "primetime_start_hour",
            "primetime_start_minute", "now_label", "primetime_label", "live_label",
            "live_label_color", "catchup_label_color", "catchup_label", "no_data_available_label",
            "primetime_tooltip_background_color", "primetime_tooltip_font_color",
            "timeline_selector_color", "primetime_hightlighted_color", "now_button_background_color",
            "now_button_font_color", "checkmark_color", "alignment_row_separator_color",
            "timeline_view_background", "timeline_view_font_color", "failed_epg_snackbar_text",
            "error_list", "channel_picker_label")

    /**
     * This plain, unqualified Int adapter handles only the six day and primetime hour/minute
     * values. The name passed last is used by Moshi when reporting a failed adapter lookup.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, kotlin.collections.emptySet(), "daysAvailableFuture")

    // Qualifier annotations are read back from these fields by name
    @field:LocalizedField
    private val stringAtLocalizedFieldAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            Types.getFieldJsonQualifierAnnotations(nl.briberel.halo.dtos.modules.HaloEpgScreenModuleJsonAdapter::class.java,
            "stringAtLocalizedFieldAdapter"), "nowLabel")
    /**
     * The ColorField qualifier makes Moshi return a different Int adapter from intAdapter, so
     * colour keys are decoded and encoded by that qualified adapter rather than as plain numbers.
     * Renaming this property would break the annotation lookup by name below.
     */
    @field:ColorField
    private val intAtColorFieldAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            Types.getFieldJsonQualifierAnnotations(nl.briberel.halo.dtos.modules.HaloEpgScreenModuleJsonAdapter::class.java,
            "intAtColorFieldAdapter"), "liveLabelColor")
    
    /**
     * MutableList::class.java is java.util.List at runtime, so this asks Moshi for a
     * List<HaloErrorModule> adapter. The list itself is rejected when null in fromJson, but the
     * declared element type lets individual entries be null.
     */
    private val errorListAdapter: JsonAdapter<List<HaloErrorModule?>> = moshi.adapter<List<HaloErrorModule?>>(Types.newParameterizedType(MutableList::class.java, HaloErrorModule::class.java), kotlin.collections.emptySet(), "errorList")
    
    @Volatile
    private var constructorRef: Constructor<HaloEpgScreenModule>? = null
    
    override fun toString(): String {
        // The capacity of 41 matches the length of the finished text: "GeneratedJsonAdapter(" is
        // 21 characters, "HaloEpgScreenModule" is 19 and ")" is 1.
        val result = StringBuilder(41)
        result.append("GeneratedJsonAdapter(").append("HaloEpgScreenModule").append(')')
        return result.toString()
    }
    
    /**
     * Keys may arrive in any order. Unknown keys are skipped, and if a key repeats, its last value
     * wins. An explicit JSON null for any known key throws rather than falling back to a default.
     * An object with no known keys still yields an instance built entirely from defaults. The
     * method returns null only if the constructor did, so in practice it returns an instance or
     * throws.
     */
    override fun fromJson(reader: JsonReader): HaloEpgScreenModule? {
        var daysAvailableFuture: Int = 0
        var daysAvailablePast: Int = 0
        var primetimeEndHour: Int = 0
        var primetimeEndMinute: Int = 0
        var primetimeStartHour: Int = 0
        var primetimeStartMinute: Int = 0
        var nowLabel: String? = null
        var primetimeLabel: String? = null
        var liveLabel: String? = null
        var liveLabelColor: Int = 0
        var catchupLabelColor: Int = 0
        var catchupLabel: String? = null
        var noDataLabel: String? = null
        var primetimeTooltipBackgroundColor: Int = 0
        var primetimeTooltipFontColor: Int = 0
        var timelineSelectorColor: Int = 0
        var primetimeHighlightedColor: Int = 0
        var nowButtonBackgroundColor: Int = 0
        var nowButtonFontColor: Int = 0
        var checkmarkColor: Int = 0
        var alignmentRowSeparatorColor: Int = 0
        var timelineViewBackgroundColor: Int = 0
        var timelineViewFontColor: Int = 0
        var failedEpgSnackbarText: String? = null
        var errorList: List<HaloErrorModule?>? = null
        var channelPickerLabel: String? = null
        // Each bit cleared marks a property that was read from the JSON
        var mask0 = -1
        // The local values above are only placeholders. For any key that stays absent, its bit
        // remains set and the constructor ignores the passed value.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName compares the next key against the prepared options and returns its index,
            // or -1 when the key is not listed.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Both the name and its whole value, including nested objects or arrays, are
                    // consumed so the reader stays positioned at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // The delegate returns null only for a JSON null. Util.unexpectedNull turns
                    // that into an exception naming both the Kotlin property and the JSON key.
                    daysAvailableFuture = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("daysAvailableFuture", "days_available_future", reader)
                    // Clearing bit 0 marks days_available_future as supplied. If the JSON holds
                    // only this key and days_available_past, mask0 ends as 0xfffffffc, and every
                    // other parameter uses its default.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    daysAvailablePast = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("daysAvailablePast", "days_available_past", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    primetimeEndHour = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("primetimeEndHour", "primetime_end_hour", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    primetimeEndMinute = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("primetimeEndMinute", "primetime_end_minute", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    primetimeStartHour = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("primetimeStartHour", "primetime_start_hour", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    primetimeStartMinute = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("primetimeStartMinute", "primetime_start_minute", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    // Localized strings go through the LocalizedField-qualified adapter, so
                    // whatever that adapter does to the raw value decides what nowLabel holds.
                    nowLabel = this.stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nowLabel", "now_label", reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    primetimeLabel = this.stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("primetimeLabel", "primetime_label", reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    liveLabel = this.stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("liveLabel", "live_label", reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    // Colours are read through the ColorField-qualified adapter, so the JSON form
                    // it accepts is set by that adapter rather than by this code.
                    liveLabelColor = this.intAtColorFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("liveLabelColor", "live_label_color", reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    catchupLabelColor = this.intAtColorFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("catchupLabelColor", "catchup_label_color", reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    catchupLabel = this.stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("catchupLabel", "catchup_label", reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    noDataLabel = this.stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("noDataLabel", "no_data_available_label", reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    primetimeTooltipBackgroundColor = this.intAtColorFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("primetimeTooltipBackgroundColor", "primetime_tooltip_background_color", reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    primetimeTooltipFontColor = this.intAtColorFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("primetimeTooltipFontColor", "primetime_tooltip_font_color", reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    timelineSelectorColor = this.intAtColorFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timelineSelectorColor", "timeline_selector_color", reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    primetimeHighlightedColor = this.intAtColorFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("primetimeHighlightedColor", "primetime_hightlighted_color", reader)
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
                17 -> {
					nowButtonBackgroundColor = this.intAtColorFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nowButtonBackgroundColor", "now_button_background_color", reader)
                    mask0 = mask0 and 0xfffdffff.toInt()
                }
                18 -> {
                    nowButtonFontColor = this.intAtColorFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nowButtonFontColor", "now_button_font_color", reader)
                    mask0 = mask0 and 0xfffbffff.toInt()
                }
                19 -> {
                    checkmarkColor = this.intAtColorFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("checkmarkColor", "checkmark_color", reader)
                    mask0 = mask0 and 0xfff7ffff.toInt()
                }
                20 -> {
                    alignmentRowSeparatorColor = this.intAtColorFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("alignmentRowSeparatorColor", "alignment_row_separator_color", reader)
                    mask0 = mask0 and 0xffefffff.toInt()
                }
                21 -> {
                    timelineViewBackgroundColor = this.intAtColorFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timelineViewBackgroundColor", "timeline_view_background", reader)
                    mask0 = mask0 and 0xffdfffff.toInt()
                }
                22 -> {
                    timelineViewFontColor = this.intAtColorFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timelineViewFontColor", "timeline_view_font_color", reader)
                    mask0 = mask0 and 0xffbfffff.toInt()
                }
                23 -> {
                    failedEpgSnackbarText = this.stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("failedEpgSnackbarText", "failed_epg_snackbar_text", reader)
                    mask0 = mask0 and 0xff7fffff.toInt()
                }
                24 -> {
                    // Only a null list is rejected here. Entries inside the list are decoded by
                    // Moshi's adapter for HaloErrorModule and are not checked further in this
                    // method.
                    errorList = this.errorListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("errorList", "error_list", reader)
                    mask0 = mask0 and 0xfeffffff.toInt()
                }
                25 -> {
                    channelPickerLabel = this.stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelPickerLabel", "channel_picker_label", reader)
                    // This is the last key, bit 25. Bits 26 to 31 of mask0 are never cleared and
                    // stay set.
                    mask0 = mask0 and 0xfdffffff.toInt()
                }
            }
        }
        // endObject checks that the reader has reached the closing brace before any construction
        // happens. This way a malformed tail fails before an instance is built.
        reader.endObject()
        // The parameter list mirrors the Kotlin synthetic default-argument constructor: the 26
        // property types in options order, then an Int bitmask, then the DefaultConstructorMarker
        // class. Any change to the class's primary constructor must be matched here and in the
        // newInstance arguments.
        @Suppress("UNCHECKED_CAST") 
        val localConstructor: Constructor<HaloEpgScreenModule> = this.constructorRef ?:
                HaloEpgScreenModule::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                String::class.java, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java,
                String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,  String::class.java, List::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
				// The lookup is cached so that later decodes skip reflection.
				this.constructorRef = it
			}
        // Arguments follow the same order as the parameter types. mask0 tells the constructor
        // which defaults to apply: a set bit selects the default, and a cleared bit uses the
        // passed value. The final null fills the marker slot.
        return localConstructor.newInstance(
            daysAvailableFuture,
            daysAvailablePast,
            primetimeEndHour,
            primetimeEndMinute,
            primetimeStartHour,
            primetimeStartMinute,
            nowLabel,
            primetimeLabel,
            liveLabel,
            liveLabelColor,
            catchupLabelColor,
            catchupLabel,
            noDataLabel,
            primetimeTooltipBackgroundColor,
            primetimeTooltipFontColor,
            timelineSelectorColor,
            primetimeHighlightedColor,
            nowButtonBackgroundColor,
            nowButtonFontColor,
            checkmarkColor,
            alignmentRowSeparatorColor,
            timelineViewBackgroundColor,
            timelineViewFontColor,
            failedEpgSnackbarText,
            errorList,
            channelPickerLabel,
            mask0,
            null
        )
    }
    
    /**
     * Unlike fromJson, every key is always written, including those whose values came from
     * defaults. The output therefore always holds all 26 names in options order, whatever the
     * input held.
     */
    override fun toJson(writer: JsonWriter, value_: HaloEpgScreenModule?) {
        if (value_ == null) {
            // A null module is rejected outright instead of being written as JSON null. Callers
            // needing that behaviour wrap this adapter with nullSafe().
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each value uses the same delegate that fromJson reads it with, so output written here
        // can be read back by fromJson.
        writer.beginObject()
        writer.name("days_available_future")
        this.intAdapter.toJson(writer, value_.daysAvailableFuture)
        writer.name("days_available_past")
        this.intAdapter.toJson(writer, value_.daysAvailablePast)
        writer.name("primetime_end_hour")
        this.intAdapter.toJson(writer, value_.primetimeEndHour)
        writer.name("primetime_end_minute")
        this.intAdapter.toJson(writer, value_.primetimeEndMinute)
        writer.name("primetime_start_hour")
        this.intAdapter.toJson(writer, value_.primetimeStartHour)
        writer.name("primetime_start_minute")
        this.intAdapter.toJson(writer, value_.primetimeStartMinute)
        writer.name("now_label")
        this.stringAtLocalizedFieldAdapter.toJson(writer, value_.nowLabel)
        writer.name("primetime_label")
        this.stringAtLocalizedFieldAdapter.toJson(writer, value_.primetimeLabel)
        writer.name("live_label")
        this.stringAtLocalizedFieldAdapter.toJson(writer, value_.liveLabel)
        writer.name("live_label_color")
		this.intAtColorFieldAdapter.toJson(writer, value_.liveLabelColor)
        writer.name("catchup_label_color")
        this.intAtColorFieldAdapter.toJson(writer, value_.catchupLabelColor)
        writer.name("catchup_label")
        this.stringAtLocalizedFieldAdapter.toJson(writer, value_.catchupLabel)
        writer.name("no_data_available_label")
        this.stringAtLocalizedFieldAdapter.toJson(writer, value_.noDataLabel)
        writer.name("primetime_tooltip_background_color")
        this.intAtColorFieldAdapter.toJson(writer, value_.primetimeTooltipBackgroundColor)
        writer.name("primetime_tooltip_font_color")
        this.intAtColorFieldAdapter.toJson(writer, value_.primetimeTooltipFontColor)
        writer.name("timeline_selector_color")
        this.intAtColorFieldAdapter.toJson(writer, value_.timelineSelectorColor)
        writer.name("primetime_hightlighted_color")
        this.intAtColorFieldAdapter.toJson(writer, value_.primetimeHighlightedColor)
        writer.name("now_button_background_color")
        this.intAtColorFieldAdapter.toJson(writer, value_.nowButtonBackgroundColor)
        writer.name("now_button_font_color")
        this.intAtColorFieldAdapter.toJson(writer, value_.nowButtonFontColor)
        writer.name("checkmark_color")
        this.intAtColorFieldAdapter.toJson(writer, value_.checkmarkColor)
        writer.name("alignment_row_separator_color")
        this.intAtColorFieldAdapter.toJson(writer, value_.alignmentRowSeparatorColor)
        writer.name("timeline_view_background")
        this.intAtColorFieldAdapter.toJson(writer, value_.timelineViewBackgroundColor)
        writer.name("timeline_view_font_color")
        this.intAtColorFieldAdapter.toJson(writer, value_.timelineViewFontColor)
        writer.name("failed_epg_snackbar_text")
        this.stringAtLocalizedFieldAdapter.toJson(writer, value_.failedEpgSnackbarText)
        writer.name("error_list")
        // The list adapter writes entries in list order, and each entry is handled by Moshi's
        // adapter for HaloErrorModule.
        this.errorListAdapter.toJson(writer, value_.errorList)
        writer.name("channel_picker_label")
        this.stringAtLocalizedFieldAdapter.toJson(writer, value_.channelPickerLabel)
        // endObject closes the object opened by beginObject above. Every write must sit between
        // these two calls to produce one well-formed JSON object.
        writer.endObject()
    }
}
