/*
 * Converts HaloSeriesDetailModule objects to and from JSON objects with five known keys. While
 * reading, each key's value goes through its adapter, and a bit for that key is cleared in a mask.
 * The synthetic defaults constructor, looked up once and cached, then receives the values and the
 * mask, so absent keys keep the data class defaults. Writing always emits all five keys.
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

class HaloSeriesDetailModuleJsonAdapter(moshi: Moshi) : JsonAdapter<HaloSeriesDetailModule>() {
    /**
     * Index order fixes the case numbers and mask bits in fromJson, from season_label at bit 0
     * through progress_finished_threshold at bit 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("season_label", "season_number_label",
            "seasons_number_label", "error_list", "progress_finished_threshold")

    @field:LocalizedField
    private val stringAtLocalizedFieldAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            Types.getFieldJsonQualifierAnnotations(HaloSeriesDetailModuleJsonAdapter::class.java,
                    "stringAtLocalizedFieldAdapter"),
            "seasonsLabel")

    private val errorListAdapter: JsonAdapter<List<HaloErrorModule>> = moshi.adapter(
            Types.newParameterizedType(List::class.java, HaloErrorModule::class.java),
            kotlin.collections.emptySet(), "errorList")

    private val progressPercentageAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java,
            kotlin.collections.emptySet(), "progress_percentage")

    /**
     * Filled on the first fromJson call and reused after that; volatile makes the stored reference
     * visible across threads.
     */
    @Volatile
    private var constructorRef: Constructor<HaloSeriesDetailModule>? = null

    override fun fromJson(reader: JsonReader): HaloSeriesDetailModule {
        var seasonsLabel: String? = null
        var seasonNumberLabel: String? = null
        var seasonsNumberLabel: String? = null
        var errorList: List<HaloErrorModule>? = null
        // 0.0f only fills the primitive slot; if the threshold key is absent, bit 4 stays set and
        // the constructor uses 0.97f instead.
        var progressPercentage: Float = 0.0f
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
                    // An explicit null for any known key throws rather than falling back to a
                    // default; only an absent key keeps the default.
                    seasonsLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "seasonsLabel", "season_label", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    seasonNumberLabel =
                            stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                                    "seasonNumberLabel", "season_number_label", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    seasonsNumberLabel =
                            stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                                    "seasonsNumberLabel", "seasons_number_label", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    errorList =
                            errorListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("errorList", "error_list",
                                    reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    // Example: an object with only season_label and progress_finished_threshold
                    // ends with mask0 at 0xffffffee, which is -18, so both number labels default
                    // to empty strings and errorList to an empty list.
                    progressPercentage =
                            progressPercentageAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                                    "progress_percentage", "progress_finished_threshold", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        // Parameter types follow the data class order: three Strings, the list, a primitive float,
        // then the int mask and DefaultConstructorMarker.
        val localConstructor: Constructor<HaloSeriesDetailModule> = this.constructorRef
                ?: HaloSeriesDetailModule::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                        String::class.java, List::class.java, Float::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return localConstructor.newInstance(seasonsLabel, seasonNumberLabel, seasonsNumberLabel,
                errorList, progressPercentage, mask0, null)
    }

    /**
     * All five keys are written in options order, defaults included.
     */
    override fun toJson(writer: JsonWriter, module: HaloSeriesDetailModule?) {
        if (module == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("season_label")
        stringAtLocalizedFieldAdapter.toJson(writer, module.seasonsLabel)
        writer.name("season_number_label")
        stringAtLocalizedFieldAdapter.toJson(writer, module.seasonNumberLabel)
        writer.name("seasons_number_label")
        stringAtLocalizedFieldAdapter.toJson(writer, module.seasonsNumberLabel)
        writer.name("error_list")
        errorListAdapter.toJson(writer, module.errorList)
        writer.name("progress_finished_threshold")
        progressPercentageAdapter.toJson(writer, module.progress_percentage)
        writer.endObject()
    }

    /**
     * 44 is the exact length of GeneratedJsonAdapter(HaloSeriesDetailModule).
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("HaloSeriesDetailModule").append(')')
    }
}
