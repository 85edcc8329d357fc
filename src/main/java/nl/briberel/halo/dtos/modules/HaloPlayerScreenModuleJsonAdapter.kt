/*
 * Converts HaloPlayerScreenModule objects to and from JSON objects with six known keys, using
 * Moshi adapters obtained once in the constructor. Reading matches each key against a fixed option
 * list, hands its value to the adapter for that type, and records in a bit mask which keys
 * appeared. The values and the mask then go to the class's synthetic defaults constructor, which
 * is found by reflection on first use and cached, so absent keys take the property defaults.
 * Writing emits all six keys, in option-list order.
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
import nl.briberel.halo.factories.LocalizedField

class HaloPlayerScreenModuleJsonAdapter(moshi: Moshi) : JsonAdapter<HaloPlayerScreenModule>() {
    /**
     * Each name's position is the index selectName returns and the case number in fromJson, so
     * reordering this list changes which branch, and which mask bit, a key lands in.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("forward_blocked_message", "error_list",
            "allow_3g4g_streaming_alert_title", "allow_3g4g_streaming_alert_description",
            "android_agama_enabled", "agama_url")

    @field:LocalizedField
    private val stringAtLocalizedFieldAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            Types.getFieldJsonQualifierAnnotations(HaloPlayerScreenModuleJsonAdapter::class.java,
                    "stringAtLocalizedFieldAdapter"),
            "forwardBlockedMessage")

    private val errorListAdapter: JsonAdapter<List<HaloErrorModule>> = moshi.adapter(
            Types.newParameterizedType(List::class.java, HaloErrorModule::class.java),
            kotlin.collections.emptySet(), "errorList")

    private val isAgamaEnabledAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            kotlin.collections.emptySet(), "isAgamaEnabled")

    /**
     * Volatile so that a reference stored by one thread is seen by others; two simultaneous first
     * calls may both look the constructor up, which only repeats the work.
     */
    @Volatile
    private var constructorRef: Constructor<HaloPlayerScreenModule>? = null

    override fun fromJson(reader: JsonReader): HaloPlayerScreenModule {
        var forwardBlockedMessage: String? = null
        var errorList: List<HaloErrorModule>? = null
        var allow3g4gStreamingAlertTitle: String? = null
        var allow3g4gStreamingAlertDescription: String? = null
        // This false only fills the primitive parameter; while bit 4 stays set, the constructor
        // ignores it and uses the property default.
        var isAgamaEnabled: Boolean = false
        var agamaURL: String? = null
        // Each field read clears its bit; bits left set make the constructor use the default value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws a JsonDataException naming both the property
                    // and the key, whereas a missing key just leaves bit 0 set; a repeated key
                    // overwrites the earlier value.
                    forwardBlockedMessage =
                            stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                                    "forwardBlockedMessage", "forward_blocked_message", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    errorList =
                            errorListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("errorList", "error_list",
                                    reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    allow3g4gStreamingAlertTitle =
                            stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                                    "allow3g4gStreamingAlertTitle", "allow_3g4g_streaming_alert_title", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    allow3g4gStreamingAlertDescription =
                            stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                                    "allow3g4gStreamingAlertDescription", "allow_3g4g_streaming_alert_description",
                                    reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    isAgamaEnabled =
                            isAgamaEnabledAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isAgamaEnabled",
                                    "android_agama_enabled", reader)
                    // Example: an object holding only android_agama_enabled leaves mask0 at
                    // 0xffffffef, which is -17, so every other property takes its default.
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    agamaURL =
                        stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("agamaURL",
                            "agama_url", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
            }
        }
        reader.endObject()
        // The parameter list matches Kotlin's synthetic defaults constructor: the six properties,
        // then the int mask, then DefaultConstructorMarker, which is passed as null below.
        val localConstructor: Constructor<HaloPlayerScreenModule> = this.constructorRef
                ?: HaloPlayerScreenModule::class.java.getDeclaredConstructor(String::class.java, List::class.java,
                        String::class.java, String::class.java, Boolean::class.javaPrimitiveType, String::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return localConstructor.newInstance(forwardBlockedMessage, errorList, allow3g4gStreamingAlertTitle,
                allow3g4gStreamingAlertDescription, isAgamaEnabled, agamaURL, mask0, null)
    }

    /**
     * Defaults are written too, so reading and then writing turns absent keys into explicit ones.
     */
    override fun toJson(writer: JsonWriter, module: HaloPlayerScreenModule?) {
        if (module == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("forward_blocked_message")
        stringAtLocalizedFieldAdapter.toJson(writer, module.forwardBlockedMessage)
        writer.name("error_list")
        errorListAdapter.toJson(writer, module.errorList)
        writer.name("allow_3g4g_streaming_alert_title")
        stringAtLocalizedFieldAdapter.toJson(writer, module.allow3g4gStreamingAlertTitle)
        writer.name("allow_3g4g_streaming_alert_description")
        stringAtLocalizedFieldAdapter.toJson(writer, module.allow3g4gStreamingAlertDescription)
        writer.name("android_agama_enabled")
        isAgamaEnabledAdapter.toJson(writer, module.isAgamaEnabled)
        writer.name("agama_url")
        stringAtLocalizedFieldAdapter.toJson(writer, module.agamaURL)
        writer.endObject()
    }

    /**
     * The capacity 44 is the exact length of GeneratedJsonAdapter(HaloPlayerScreenModule).
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("HaloPlayerScreenModule")
                .append(')')
    }
}
