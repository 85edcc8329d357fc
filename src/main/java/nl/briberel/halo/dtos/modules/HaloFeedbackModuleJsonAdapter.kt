/*
 * Converts between JSON objects and HaloFeedbackModule values with Moshi, covering eighteen keys:
 * fourteen text properties, three image references and one day count. fromJson matches each key by
 * its index in options, decodes it with one of three adapters and clears that property's bit in a
 * mask. It then passes the values and the mask to the Kotlin default-arguments constructor, which
 * is cached after one reflective lookup, so missing keys take their declared defaults. toJson
 * writes every key back in options order, using for each property the same adapter that fromJson
 * uses.
 */
package nl.briberel.halo.dtos.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import nl.briberel.halo.factories.LocalizedField

class HaloFeedbackModuleJsonAdapter(moshi: Moshi) : JsonAdapter<HaloFeedbackModule>() {

    /**
     * The indices 0 to 17 that selectName returns map straight to the fromJson branches and to
     * bits 0 to 17 of the mask. This list, those branches and the constructor argument order must
     * stay aligned, because a shift silently moves values into other properties.
     */
    private val options = JsonReader.Options.of(
        "android_feedback_dialog_title",
        "android_feedback_dialog_text",
        "android_feedback_dialog_positive_button",
        "android_feedback_dialog_negative_button",
        "android_feedback_days_between",
        "confirm_feedback_cancel_button_title",
        "confirm_feedback_negative_agree_button_title",
        "confirm_feedback_negative_image",
        "confirm_feedback_negative_subtitle",
        "confirm_feedback_negative_title",
        "confirm_feedback_positive_agree_button_title",
        "confirm_feedback_positive_image",
        "confirm_feedback_positive_subtitle",
        "confirm_feedback_positive_title",
        "give_feedback_header_image",
        "give_feedback_title",
        "positive_feedback_option_text",
        "negative_feedback_option_text"
    )

    /**
     * Moshi is asked for a String adapter qualified by the LocalizedField annotation found on this
     * very field, so every text key goes through whatever adapter the Moshi instance has
     * registered for that qualifier. The titleText argument only labels the lookup in error
     * messages.
     */
    @LocalizedField
    private val stringAtLocalizedFieldAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            Types.getFieldJsonQualifierAnnotations(
                HaloFeedbackModuleJsonAdapter::class.java,
                "stringAtLocalizedFieldAdapter"
            ),
            "titleText"
        )

    /**
     * An unqualified Int adapter, used only for android_feedback_days_between; the value must
     * decode to a non-null integer.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "daysBetweenDialogs")

    /**
     * The two confirm images and the header image go through this unqualified String adapter, so
     * the LocalizedField adapter never sees those keys.
     */
    private val imageAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "badFeedbackImage")

    @Volatile
    private var cachedConstructor: Constructor<HaloFeedbackModule>? = null

    override fun fromJson(reader: JsonReader): HaloFeedbackModule {
        var titleText: String? = null
        var bodyText: String? = null
        var positiveButtonText: String? = null
        var negativeButtonText: String? = null
        // This is a primitive local, so it starts at 0 instead of null. When the key is absent,
        // that 0 still reaches the constructor, but bit 4 stays set and the declared default is
        // used instead.
        var daysBetweenDialogs = 0
        var badFeedbackCancelTitle: String? = null
        var badFeedbackOkTitle: String? = null
        var badFeedbackImage: String? = null
        var badFeedbackSubtitle: String? = null
        var badFeedbackTitle: String? = null
        var goodFeedbackOkTitle: String? = null
        var goodFeedbackImage: String? = null
        var goodFeedbackSubtitle: String? = null
        var goodFeedbackTitle: String? = null
        var headerImage: String? = null
        var title: String? = null
        var goodFeedback: String? = null
        var badFeedback: String? = null
        // Bit i stands for options index i, eighteen bits in all, and a cleared bit means the key
        // was read. Example: a body holding only android_feedback_days_between and
        // give_feedback_title clears bits 4 and 15, giving 0xFFFF7FEF.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A key that is not in options yields -1. The name and its whole value, nested or not,
            // are then skipped, so the reader is left positioned on the next key.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for any of these keys ends parsing with the
                    // JsonDataException from Util.unexpectedNull, which names the property, the
                    // JSON key and the path. A repeated key overwrites the earlier value and
                    // clears the same bit again.
                    titleText = stringAtLocalizedFieldAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "titleText",
                            "android_feedback_dialog_title",
                            reader
                        )
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    bodyText = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "bodyText",
                        "android_feedback_dialog_text",
                        reader
                    )
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    positiveButtonText = stringAtLocalizedFieldAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "positiveButtonText",
                            "android_feedback_dialog_positive_button",
                            reader
                        )
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    negativeButtonText = stringAtLocalizedFieldAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "negativeButtonText",
                            "android_feedback_dialog_negative_button",
                            reader
                        )
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    // Decoded through intAdapter; a JSON null fails just as it does for the text
                    // keys, and the bit cleared is bit 4 (0x10).
                    daysBetweenDialogs = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "daysBetweenDialogs",
                        "android_feedback_days_between",
                        reader
                    )
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    badFeedbackCancelTitle = stringAtLocalizedFieldAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "badFeedbackCancelTitle",
                            "confirm_feedback_cancel_button_title",
                            reader
                        )
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    badFeedbackOkTitle = stringAtLocalizedFieldAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "badFeedbackOkTitle",
                            "confirm_feedback_negative_agree_button_title",
                            reader
                        )
                    mask = mask and 0xffffffbf.toInt()
                }
                7 -> {
                    // Decoded through imageAdapter rather than the localized one, so the value
                    // comes from the plain String adapter.
                    badFeedbackImage = imageAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "badFeedbackImage",
                        "confirm_feedback_negative_image",
                        reader
                    )
                    // 0xffffff7f clears bit 7, matching options index 7. Each branch clears the
                    // bit equal to its index, up to bit 17 (0xfffdffff) for the last key.
                    mask = mask and 0xffffff7f.toInt()
                }
                8 -> {
                    badFeedbackSubtitle = stringAtLocalizedFieldAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "badFeedbackSubtitle",
                            "confirm_feedback_negative_subtitle",
                            reader
                        )
                    mask = mask and 0xfffffeff.toInt()
                }
                9 -> {
                    badFeedbackTitle = stringAtLocalizedFieldAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "badFeedbackTitle",
                            "confirm_feedback_negative_title",
                            reader
                        )
                    mask = mask and 0xfffffdff.toInt()
                }
                10 -> {
                    goodFeedbackOkTitle = stringAtLocalizedFieldAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "goodFeedbackOkTitle",
                            "confirm_feedback_positive_agree_button_title",
                            reader
                        )
                    mask = mask and 0xfffffbff.toInt()
                }
                11 -> {
                    goodFeedbackImage = imageAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "goodFeedbackImage",
                        "confirm_feedback_positive_image",
                        reader
                    )
                    mask = mask and 0xfffff7ff.toInt()
                }
                12 -> {
                    goodFeedbackSubtitle = stringAtLocalizedFieldAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "goodFeedbackSubtitle",
                            "confirm_feedback_positive_subtitle",
                            reader
                        )
                    mask = mask and 0xffffefff.toInt()
                }
                13 -> {
                    goodFeedbackTitle = stringAtLocalizedFieldAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "goodFeedbackTitle",
                            "confirm_feedback_positive_title",
                            reader
                        )
                    mask = mask and 0xffffdfff.toInt()
                }
                14 -> {
                    // The third image key, again read through imageAdapter; its bit is 14
                    // (0x4000).
                    headerImage = imageAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "headerImage",
                        "give_feedback_header_image",
                        reader
                    )
                    mask = mask and 0xffffbfff.toInt()
                }
                15 -> {
                    title = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "title",
                        "give_feedback_title",
                        reader
                    )
                    mask = mask and 0xffff7fff.toInt()
                }
                16 -> {
                    goodFeedback = stringAtLocalizedFieldAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "goodFeedback",
                            "positive_feedback_option_text",
                            reader
                        )
                    mask = mask and 0xfffeffff.toInt()
                }
                17 -> {
                    badFeedback = stringAtLocalizedFieldAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "badFeedback",
                            "negative_feedback_option_text",
                            reader
                        )
                    mask = mask and 0xfffdffff.toInt()
                }
            }
        }
        reader.endObject()
        // The parameter types mirror the property order: four strings, a primitive int for the day
        // count, thirteen strings, then the Int mask and the marker class that selects Kotlin's
        // default-arguments constructor. Adding or moving a property means changing this list, the
        // argument list below and the options together.
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<HaloFeedbackModule> =
            this.cachedConstructor
                ?: HaloFeedbackModule::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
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
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                    .also { this.cachedConstructor = it }
        // newInstance receives eighteen values, the mask and null for the marker. For parameters
        // that have defaults, a set bit makes the constructor compute the default instead of using
        // the passed value.
        return localConstructor.newInstance(
            titleText,
            bodyText,
            positiveButtonText,
            negativeButtonText,
            daysBetweenDialogs,
            badFeedbackCancelTitle,
            badFeedbackOkTitle,
            badFeedbackImage,
            badFeedbackSubtitle,
            badFeedbackTitle,
            goodFeedbackOkTitle,
            goodFeedbackImage,
            goodFeedbackSubtitle,
            goodFeedbackTitle,
            headerImage,
            title,
            goodFeedback,
            badFeedback,
            mask,
            null
        )
    }

    /**
     * Null input throws rather than being written as a JSON null; wrap the adapter with nullSafe()
     * to allow it.
     */
    override fun toJson(writer: JsonWriter, module: HaloFeedbackModule?) {
        if (module == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All eighteen keys are written every time, default values included, in options order,
        // each through the adapter that fromJson uses for it.
        writer.beginObject()
        writer.name("android_feedback_dialog_title")
        stringAtLocalizedFieldAdapter.toJson(writer, module.titleText)
        writer.name("android_feedback_dialog_text")
        stringAtLocalizedFieldAdapter.toJson(writer, module.bodyText)
        writer.name("android_feedback_dialog_positive_button")
        stringAtLocalizedFieldAdapter.toJson(writer, module.positiveButtonText)
        writer.name("android_feedback_dialog_negative_button")
        stringAtLocalizedFieldAdapter.toJson(writer, module.negativeButtonText)
        writer.name("android_feedback_days_between")
        // The day count goes out through intAdapter as a JSON number.
        intAdapter.toJson(writer, module.daysBetweenDialogs)
        writer.name("confirm_feedback_cancel_button_title")
        stringAtLocalizedFieldAdapter.toJson(writer, module.badFeedbackCancelTitle)
        writer.name("confirm_feedback_negative_agree_button_title")
        stringAtLocalizedFieldAdapter.toJson(writer, module.badFeedbackOkTitle)
        writer.name("confirm_feedback_negative_image")
        imageAdapter.toJson(writer, module.badFeedbackImage)
        writer.name("confirm_feedback_negative_subtitle")
        stringAtLocalizedFieldAdapter.toJson(writer, module.badFeedbackSubtitle)
        writer.name("confirm_feedback_negative_title")
        stringAtLocalizedFieldAdapter.toJson(writer, module.badFeedbackTitle)
        writer.name("confirm_feedback_positive_agree_button_title")
        stringAtLocalizedFieldAdapter.toJson(writer, module.goodFeedbackOkTitle)
        writer.name("confirm_feedback_positive_image")
        imageAdapter.toJson(writer, module.goodFeedbackImage)
        writer.name("confirm_feedback_positive_subtitle")
        stringAtLocalizedFieldAdapter.toJson(writer, module.goodFeedbackSubtitle)
        writer.name("confirm_feedback_positive_title")
        stringAtLocalizedFieldAdapter.toJson(writer, module.goodFeedbackTitle)
        writer.name("give_feedback_header_image")
        imageAdapter.toJson(writer, module.headerImage)
        writer.name("give_feedback_title")
        stringAtLocalizedFieldAdapter.toJson(writer, module.title)
        writer.name("positive_feedback_option_text")
        stringAtLocalizedFieldAdapter.toJson(writer, module.goodFeedback)
        writer.name("negative_feedback_option_text")
        stringAtLocalizedFieldAdapter.toJson(writer, module.badFeedback)
        writer.endObject()
    }

    /**
     * Returns a fixed label naming the type this adapter handles.
     */
    override fun toString(): String = "GeneratedJsonAdapter("
        .plus("HaloFeedbackModule")
        .plus(')')
}
