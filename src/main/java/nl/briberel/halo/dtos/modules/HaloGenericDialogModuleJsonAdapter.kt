/*
 * Converts HaloGenericDialogModule to and from a JSON object with Moshi, passing label fields
 * through the LocalizedField-qualified String adapter and color fields through the
 * ColorField-qualified Int adapter. fromJson collects the values it finds and records in a bitmask
 * which ones were absent. It then calls the data class's default-arguments constructor through
 * reflection so that absent fields get their Kotlin defaults. toJson writes all six fields every
 * time.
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

public class HaloGenericDialogModuleJsonAdapter(moshi: Moshi) :
        JsonAdapter<HaloGenericDialogModule>() {
    /**
     * selectName returns the index of a name in this list, so the order here must match the when
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cancel", "no", "yes", "ok",
            "positive_button_background_color", "positive_button_font_color")

    /**
     * The constructor is cached after the first lookup. Concurrent first calls may each look it
     * up, and the last one stored is kept.
     */
    @Volatile
    private var constructorRef: Constructor<HaloGenericDialogModule>? = null

    /**
     * The qualifier annotations are read back by reflection from this field, found by its name, so
     * renaming the property without changing the string makes the lookup fail.
     */
    @field:LocalizedField
    private val stringAtLocalizedFieldAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, Types.getFieldJsonQualifierAnnotations(
            HaloGenericDialogModuleJsonAdapter::class.java, "stringAtLocalizedFieldAdapter"), "cancel")

    @field:ColorField
    private val intAtColorFieldAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.javaPrimitiveType!!, Types.getFieldJsonQualifierAnnotations(
            HaloGenericDialogModuleJsonAdapter::class.java, "intAtColorFieldAdapter"),
            "positiveButtonBackgroundColor")

    override fun fromJson(reader: JsonReader): HaloGenericDialogModule {
        var cancel: String? = null
        var no: String? = null
        var yes: String? = null
        var ok: String? = null
        // The colors start at 0 rather than null so they box as Int. The value is ignored while
        // the field's mask bit is set.
        var positiveButtonBackgroundColor: Int? = 0
        var positiveButtonFontColor: Int? = 0

        // A set bit means the constructor uses the default value for that parameter
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // An explicit JSON null for a known name throws instead of falling back to the
            // default.
            when (reader.selectName(options)) {
                0 -> {
                    cancel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("cancel", "cancel", reader)
                    // Each branch clears its own bit, from bit 0 for cancel up to bit 5 for the
                    // font color. With only yes and ok present, mask0 ends as 0xfffffff3, so the
                    // four other fields take their defaults.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    no = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("no", "no", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    yes = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("yes", "yes", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    ok = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("ok", "ok", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    positiveButtonBackgroundColor = intAtColorFieldAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("positiveButtonBackgroundColor",
                            "positive_button_background_color", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    positiveButtonFontColor = intAtColorFieldAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("positiveButtonFontColor",
                            "positive_button_font_color", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The signature lists the six property types, then an int for the mask, then the marker
        // type. This is the shape Kotlin uses for constructors with default arguments.
        val localConstructor: Constructor<HaloGenericDialogModule> = constructorRef ?:
                HaloGenericDialogModule::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
        // For a parameter whose mask bit is set, the constructor ignores the passed value,
        // including the null Strings and the 0 colors.
        return localConstructor.newInstance(
                cancel,
                no,
                yes,
                ok,
                positiveButtonBackgroundColor,
                positiveButtonFontColor,
                mask0,
                null
        )
    }

    /**
     * Null is refused here, so callers writing nullable values must wrap the adapter with
     * nullSafe.
     */
    override fun toJson(writer: JsonWriter, value: HaloGenericDialogModule?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cancel")
        stringAtLocalizedFieldAdapter.toJson(writer, value.cancel)
        writer.name("no")
        stringAtLocalizedFieldAdapter.toJson(writer, value.no)
        writer.name("yes")
        stringAtLocalizedFieldAdapter.toJson(writer, value.yes)
        writer.name("ok")
        stringAtLocalizedFieldAdapter.toJson(writer, value.ok)
        writer.name("positive_button_background_color")
        intAtColorFieldAdapter.toJson(writer, value.positiveButtonBackgroundColor)
        writer.name("positive_button_font_color")
        intAtColorFieldAdapter.toJson(writer, value.positiveButtonFontColor)
        writer.endObject()
    }

    public override fun toString(): String {
        // 45 is only the initial capacity of the builder.
        return buildString(45) {
            append("GeneratedJsonAdapter(").append("HaloGenericDialogModule")
                    .append(')')
        }
    }
}
