/*
 * Converts HaloUpdateMechanismModule to and from a JSON object of nine string members using Moshi.
 * fromJson matches each incoming name to its index in the options table and reads the value with
 * one of two adapters: the plain string adapter or the one qualified by LocalizedField. It records
 * in a bit mask which members were present, then builds the object through a reflective
 * constructor that takes the nine values, the mask and a marker. toJson writes the members back in
 * the same order, choosing the same adapter for each field. The constructor lookup is cached
 * across calls.
 */
package nl.briberel.halo.dtos.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import nl.briberel.halo.factories.LocalizedField
import java.lang.reflect.Constructor

class HaloUpdateMechanismModuleJsonAdapter(moshi: Moshi) : JsonAdapter<HaloUpdateMechanismModule>() {
    /**
     * The position of each name here is the index that selectName returns and that the when
     * branches in fromJson match on, so reordering these names sends values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "android_Min_mandatory_version",
        "update_label", "android_Min_recommended_version",
        "mandatory_message",
        "mandatory_title",
        "recommend_cancel_button",
        "recommend_message",
        "recommend_title",
        "play_store_url"
    )

    /**
     * Plain adapter, used only for the two version fields and play_store_url; the last argument is
     * the property name Moshi uses in its error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "minMandatoryVersion"
    )

    // The qualifier annotations are read back from this field by name.
    @field:LocalizedField
    private val stringAtLocalizedFieldAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        Types.getFieldJsonQualifierAnnotations(HaloUpdateMechanismModuleJsonAdapter::class.java, "stringAtLocalizedFieldAdapter"), "updateLabel"
    )

    /**
     * Filled lazily by fromJson without locking; if two threads both find it null, each looks up
     * the constructor and stores it, and the last write wins.
     */
    @Volatile
    private var constructorRef: Constructor<HaloUpdateMechanismModule>? = null

    override fun fromJson(reader: JsonReader): HaloUpdateMechanismModule {
        // Every value starts null; a member missing from the JSON stays null, and its mask bit
        // stays set, so the constructor puts its own default in place of that null.
        var minMandatoryVersion: String? = null
        var updateLabel: String? = null
        var minRecommendedVersion: String? = null
        var mandatoryMessage: String? = null
        var mandatoryTitle: String? = null
        var recommendCancelButton: String? = null
        var recommendMessage: String? = null
        var recommendTitle: String? = null
        var playStoreUrl: String? = null
        // Each field read clears its bit; set bits make the constructor use the default value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Gives the index of the matching name in options, or -1 when the name is not in the
            // table.
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown member is dropped, name and value together, so extra keys never
                    // make the parse fail.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A member that is present but holds JSON null throws at once rather than
                    // counting as absent and taking the default.
                    minMandatoryVersion = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull( "minMandatoryVersion", "android_Min_mandatory_version", reader )
                    // Each branch clears the bit matching its option index. Example: if only
                    // indexes 0 and 8 appear, mask0 ends as 0xFFFFFEFE, so bits 1 to 7 stay set
                    // and those seven fields take defaults.
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    // The qualified adapter delegates to whatever adapter Moshi resolves for a
                    // String marked LocalizedField, so how it reads this value depends on that
                    // adapter.
                    updateLabel = stringAtLocalizedFieldAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("updateLabel", "update_label", reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    minRecommendedVersion = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("minRecommendedVersion", "android_Min_recommended_version", reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    mandatoryMessage = stringAtLocalizedFieldAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("mandatoryMessage", "mandatory_message", reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    mandatoryTitle = stringAtLocalizedFieldAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("mandatoryTitle", "mandatory_title", reader)
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    recommendCancelButton = stringAtLocalizedFieldAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull( "recommendCancelButton", "recommend_cancel_button", reader )
                    mask0 = mask0 and 0xFFFFFFDF.toInt()
                }
                6 -> {
                    recommendMessage = stringAtLocalizedFieldAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("recommendMessage", "recommend_message", reader)
                    mask0 = mask0 and 0xFFFFFFBF.toInt()
                }
                7 -> {
                    recommendTitle = stringAtLocalizedFieldAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("recommendTitle", "recommend_title", reader)
                    mask0 = mask0 and 0xFFFFFF7F.toInt()
                }
                8 -> {
                    playStoreUrl = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("playStoreUrl", "play_store_url", reader)
                    mask0 = mask0 and 0xFFFFFEFF.toInt()
                }
            }
        }
        // Consumes the closing brace; without it the reader would be left inside the object for
        // the caller.
        reader.endObject()
        val localConstructor: Constructor<HaloUpdateMechanismModule>? = constructorRef
        // The types listed are nine Strings, a primitive int for the mask and the marker class.
        // They must match the constructor that accepts defaults, or getDeclaredConstructor throws
        // NoSuchMethodException. The marker argument itself is passed as null.
        return (localConstructor ?: HaloUpdateMechanismModule::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER ).also {
                constructorRef = it
            }).newInstance(
            minMandatoryVersion, updateLabel,
            minRecommendedVersion, mandatoryMessage,
            mandatoryTitle, recommendCancelButton, recommendMessage,
            recommendTitle, playStoreUrl, mask0, null
        )
    }

    override fun toJson(writer: JsonWriter, value: HaloUpdateMechanismModule?) {
        // A null top-level value is rejected here; callers that need null must use the nullSafe
        // wrapper.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Each of the nine members is written unconditionally, in the same order as the options
        // table.
        writer.name("android_Min_mandatory_version")
        stringAdapter.toJson(writer, value.minMandatoryVersion)
        writer.name("update_label")
        stringAtLocalizedFieldAdapter.toJson(writer, value.updateLabel)
        writer.name("android_Min_recommended_version")
        stringAdapter.toJson(writer, value.minRecommendedVersion)
        writer.name("mandatory_message")
        stringAtLocalizedFieldAdapter.toJson(writer, value.mandatoryMessage)
        writer.name("mandatory_title")
        stringAtLocalizedFieldAdapter.toJson(writer, value.mandatoryTitle)
        writer.name("recommend_cancel_button")
        stringAtLocalizedFieldAdapter.toJson(writer, value.recommendCancelButton)
        writer.name("recommend_message")
        stringAtLocalizedFieldAdapter.toJson(writer, value.recommendMessage)
        writer.name("recommend_title")
        stringAtLocalizedFieldAdapter.toJson(writer, value.recommendTitle)
        writer.name("play_store_url")
        stringAdapter.toJson(writer, value.playStoreUrl)
        writer.endObject()
    }

    override fun toString(): String {
        // Only labels this adapter in debug output and logs.
        return "GeneratedJsonAdapter(" + "HaloUpdateMechanismModule" + ')'
    }
}
