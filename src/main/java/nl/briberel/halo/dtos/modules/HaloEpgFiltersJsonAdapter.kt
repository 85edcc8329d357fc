/*
 * Converts between a JSON object of filter labels and a HaloEpgFilters value using Moshi. fromJson
 * matches keys against the options table and decodes seven strings through one
 * LocalizedField-qualified adapter and one Int through a ColorField-qualified adapter. It then
 * builds the object through the default-arguments constructor, passing a bitmask of which keys
 * appeared. toJson writes all eight properties back through the same two adapters. The reflective
 * constructor is looked up once and then reused from constructorRef.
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

class HaloEpgFiltersJsonAdapter(moshi: Moshi) : JsonAdapter<HaloEpgFilters>() {
    /**
     * Filled on the first fromJson call and reused after that. Volatile makes the stored reference
     * visible to other threads; if two threads race, each looks up the same constructor and one
     * simply overwrites the other.
     */
    @Volatile
    @JvmField
    var constructorRef: Constructor<HaloEpgFilters>? = null

    /**
     * The position of a key in this table is the index that selectName returns and that the when
     * in fromJson switches on, so reordering the keys means renumbering those branches.
     */
    @JvmField
    val options: JsonReader.Options = JsonReader.Options.of(
        "all_channels_title",
        "favourites_short_title",
        "favourites_title",
        "filter_active_color",
        "filter_change_toast_message",
        "filter_menu_close_button",
        "ooh_channels_short_title",
        "ooh_channels_title"
    )

    /**
     * The qualifier annotations are found by looking up this field by its name, so renaming the
     * property without changing the string drops the LocalizedField qualifier. One adapter
     * instance serves all seven string properties.
     */
    @field:LocalizedField
    private val stringAtLocalizedFieldAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        Types.getFieldJsonQualifierAnnotations(HaloEpgFiltersJsonAdapter::class.java, "stringAtLocalizedFieldAdapter"),
        "allChannelsTitle"
    )

    /**
     * Found by the same field-name lookup, this time for ColorField; it is used only for
     * filter_active_color.
     */
    @field:ColorField
    private val intAtColorFieldAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        Types.getFieldJsonQualifierAnnotations(HaloEpgFiltersJsonAdapter::class.java, "intAtColorFieldAdapter"),
        "filterActiveColor"
    )

    override fun fromJson(reader: JsonReader): HaloEpgFilters {
        // Starts at 0 rather than null because the constructor takes a primitive int; if the key
        // is absent its mask bit stays set and the constructor discards this 0 in favour of the
        // property default.
        var filterActiveColor: Int? = 0
        reader.beginObject()
        // Each cleared bit marks a parameter that was read and must not take its default value
        var mask0 = -1
        // Strings whose keys never appear stay null and are replaced by defaults, because their
        // mask bits remain set.
        var allChannelsTitle: String? = null
        var favouritesShortTitle: String? = null
        var favouritesTitle: String? = null
        var filterChangeToastMessage: String? = null
        var filterMenuCloseButton: String? = null
        var oohChannelsShortTitle: String? = null
        var oohChannelsTitle: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and the value are consumed, so keys the table does not list
                    // are ignored instead of failing the parse.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws with both the Kotlin and JSON names, unlike an
                    // absent key, which falls back to the default.
                    allChannelsTitle = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "allChannelsTitle",
                        "all_channels_title",
                        reader
                    )
                    // Bit i stands for constructor parameter i. Example: if only
                    // all_channels_title and filter_active_color appear, the mask becomes -1 and
                    // ~1 and ~8 = 0xfffffff6, so the other six parameters take their defaults.
                    mask0 = mask0 and 0xfffffffeL.toInt()
                }
                1 -> {
                    favouritesShortTitle = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "favouritesShortTitle",
                        "favourites_short_title",
                        reader
                    )
                    mask0 = mask0 and 0xfffffffdL.toInt()
                }
                2 -> {
                    favouritesTitle = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "favouritesTitle",
                        "favourites_title",
                        reader
                    )
                    mask0 = mask0 and 0xfffffffbL.toInt()
                }
                3 -> {
                    filterActiveColor = intAtColorFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "filterActiveColor",
                        "filter_active_color",
                        reader
                    )
                    // Bit 3 marks the fourth constructor parameter; it matches option index 3 only
                    // because the two orders coincide.
                    mask0 = mask0 and 0xfffffff7L.toInt()
                }
                4 -> {
                    filterChangeToastMessage = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "filterChangeToastMessage",
                        "filter_change_toast_message",
                        reader
                    )
                    mask0 = mask0 and 0xffffffefL.toInt()
                }
                5 -> {
                    filterMenuCloseButton = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "filterMenuCloseButton",
                        "filter_menu_close_button",
                        reader
                    )
                    mask0 = mask0 and 0xffffffdfL.toInt()
                }
                6 -> {
                    oohChannelsShortTitle = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "oohChannelsShortTitle",
                        "ooh_channels_short_title",
                        reader
                    )
                    mask0 = mask0 and 0xffffffbfL.toInt()
                }
                7 -> {
                    oohChannelsTitle = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "oohChannelsTitle",
                        "ooh_channels_title",
                        reader
                    )
                    mask0 = mask0 and 0xffffff7fL.toInt()
                }
            }
        }
        // Consumes the closing brace before the object is built, leaving the reader positioned
        // after this object.
        reader.endObject()
        // The type list must match the constructor exactly: the eight properties in order, then
        // the int mask, then the marker type. Any mismatch makes getDeclaredConstructor throw
        // NoSuchMethodException on the first decode.
        val localConstructor: Constructor<HaloEpgFilters> = this.constructorRef
            ?: HaloEpgFilters::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The trailing null fills the marker slot, and mask0 tells the constructor which arguments
        // to keep.
        return localConstructor.newInstance(
            allChannelsTitle,
            favouritesShortTitle,
            favouritesTitle,
            filterActiveColor,
            filterChangeToastMessage,
            filterMenuCloseButton,
            oohChannelsShortTitle,
            oohChannelsTitle,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: HaloEpgFilters?) {
        // Null is never written as JSON null here; callers that need that must wrap the adapter
        // with nullSafe.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All eight keys are written on every call, in the same order as options.
        writer.beginObject()
        writer.name("all_channels_title")
        stringAtLocalizedFieldAdapter.toJson(writer, value.allChannelsTitle)
        writer.name("favourites_short_title")
        stringAtLocalizedFieldAdapter.toJson(writer, value.favouritesShortTitle)
        writer.name("favourites_title")
        stringAtLocalizedFieldAdapter.toJson(writer, value.favouritesTitle)
        writer.name("filter_active_color")
        intAtColorFieldAdapter.toJson(writer, value.filterActiveColor)
        writer.name("filter_change_toast_message")
        stringAtLocalizedFieldAdapter.toJson(writer, value.filterChangeToastMessage)
        writer.name("filter_menu_close_button")
        stringAtLocalizedFieldAdapter.toJson(writer, value.filterMenuCloseButton)
        writer.name("ooh_channels_short_title")
        stringAtLocalizedFieldAdapter.toJson(writer, value.oohChannelsShortTitle)
        writer.name("ooh_channels_title")
        stringAtLocalizedFieldAdapter.toJson(writer, value.oohChannelsTitle)
        writer.endObject()
    }

    /**
     * A capacity of 36 holds the 35-character result without the buffer growing.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("HaloEpgFilters").append(')')
    }
}
