/*
 * Converts DeleteSeriesBody to and from a JSON object with the keys seriesIds and
 * isKeepRecordingsEnabled. fromJson matches each key against a fixed option list, decodes its
 * value with a delegate adapter obtained from Moshi, and records which keys appeared in a bit
 * mask. It then builds the object through a reflected constructor that takes that mask. toJson
 * writes both keys in a fixed order, and the constructor lookup is cached in a field shared by all
 * calls.
 */
package nl.briberel.network.dtos.recordings

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DeleteSeriesBodyJsonAdapter(moshi: Moshi) : JsonAdapter<DeleteSeriesBody>() {
    /**
     * Option order defines the index selectName returns (0 for seriesIds, 1 for
     * isKeepRecordingsEnabled) and the mask bit each key clears.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("seriesIds", "isKeepRecordingsEnabled")
    
    /**
     * Uses the boxed Long element type, so the array maps to Array<Long> rather than a primitive
     * long array.
     */
    private val seriesIdsAdapter: JsonAdapter<Array<Long>> =
        moshi.adapter(Types.arrayOf(Long::class.javaObjectType), emptySet(), "seriesIds")
    
    private val keepRecordingsEnabledAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "isKeepRecordingsEnabled")

    /**
     * Filled on the first fromJson call; concurrent first calls may each look it up and store an
     * equal Constructor, and volatile makes the stored one visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<DeleteSeriesBody>? = null

    override fun fromJson(reader: JsonReader): DeleteSeriesBody {
        reader.beginObject()
        var seriesIds: Array<Long>? = null
        // Placeholder only: when the key is absent, bit 1 stays set and the constructor ignores
        // this false.
        var isKeepRecordingsEnabled: Boolean? = false
        // Each cleared bit marks a property read from JSON; set bits fall back to the constructor's default.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws a JsonDataException naming the property and the
                    // reader path rather than storing null.
                    seriesIds =
                        seriesIdsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "seriesIds",
                            "seriesIds", reader
                        )
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    isKeepRecordingsEnabled =
                        keepRecordingsEnabledAdapter.fromJson(reader) ?: throw Util
                            .unexpectedNull(
                                "isKeepRecordingsEnabled",
                                "isKeepRecordingsEnabled", reader
                            )
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The Kotlin constructor for default arguments takes the values, then the mask, then a
        // marker argument, for which null is passed.
        val localConstructor: Constructor<DeleteSeriesBody> = this.constructorRef
            ?: DeleteSeriesBody::class.java.getDeclaredConstructor(
                Array<Long>::class.java,
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Example: {"seriesIds":[3]} leaves mask0 at 0xfffffffe, so seriesIds is taken as read
        // while bit 1 stays set for isKeepRecordingsEnabled.
        return localConstructor.newInstance(
            seriesIds,
            isKeepRecordingsEnabled,
            mask0,
            null
        )
    }

    /**
     * A null value throws instead of writing JSON null, and nullSafe() wraps this adapter to allow
     * it. Both keys are always written, even when they hold default values.
     */
    override fun toJson(writer: JsonWriter, value: DeleteSeriesBody?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("seriesIds")
        seriesIdsAdapter.toJson(writer, value.seriesIds)
        writer.name("isKeepRecordingsEnabled")
        keepRecordingsEnabledAdapter.toJson(writer, value.isKeepRecordingsEnabled)
        writer.endObject()
    }

    /**
     * Returns a fixed label naming the target type; 38 is exactly the label's length.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("DeleteSeriesBody").append(')')
    }
}
