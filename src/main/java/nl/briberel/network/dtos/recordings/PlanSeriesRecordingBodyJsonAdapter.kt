/*
 * Converts PlanSeriesRecordingBody to and from JSON with five keys that match its property names.
 * fromJson reads the keys in any order through one option list and decodes values with three
 * shared delegate adapters. It clears one bit of mask0 for each key found, and the mask then goes
 * to a cached reflected constructor so that absent keys take the class defaults. toJson writes all
 * five keys in declaration order, whatever their values.
 */
package nl.briberel.network.dtos.recordings

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PlanSeriesRecordingBodyJsonAdapter(moshi: Moshi) : JsonAdapter<PlanSeriesRecordingBody>() {
    /**
     * Index i here clears bit i of mask0: channelId 0x1, seriesId 0x2, isAutoDeletionEnabled 0x4,
     * episodeScope 0x8, isChannelBoundEnabled 0x10.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "channelId", "seriesId",
        "isAutoDeletionEnabled", "episodeScope", "isChannelBoundEnabled"
    )
    /**
     * One adapter per value type serves every property of that type; the name passed is the first
     * property that uses it.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "channelId")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "isAutoDeletionEnabled")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "episodeScope")

    /**
     * Looked up on the first fromJson call and reused afterwards; a race on first use only repeats
     * the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<PlanSeriesRecordingBody>? = null

    override fun fromJson(reader: JsonReader): PlanSeriesRecordingBody {
        reader.beginObject()
        // Non-null placeholders keep the primitive constructor parameters from receiving null,
        // which reflection cannot unbox. An absent key keeps its mask bit set, so these values are
        // ignored.
        var channelId: Long? = 0L
        var seriesId: Long? = 0L
        var isAutoDeletionEnabled: Boolean? = false
        // A reference parameter, so null is acceptable here; the constructor replaces it with
        // "ALL" when bit 3 is still set.
        var episodeScope: String? = null
        var isChannelBoundEnabled: Boolean? = false
        // Each cleared bit marks a property read from JSON; set bits fall back to the constructor's default.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for any of these properties throws here, since none of them is
                    // nullable.
                    channelId = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("channelId", "channelId", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    seriesId = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("seriesId", "seriesId", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    isAutoDeletionEnabled = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isAutoDeletionEnabled", "isAutoDeletionEnabled", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    episodeScope = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("episodeScope", "episodeScope", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    isChannelBoundEnabled = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "isChannelBoundEnabled", "isChannelBoundEnabled",
                            reader
                        )
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                -1 -> {
                    // selectName does not consume an unmatched name, so the name is skipped before
                    // its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Parameter types must match the default-argument constructor exactly: the five property
        // types, then the Int mask and the marker class.
        val localConstructor: Constructor<PlanSeriesRecordingBody> = this.constructorRef
            ?: PlanSeriesRecordingBody::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Example: {"seriesId":7,"episodeScope":"X"} gives mask0 = -1 and ~0x2 and ~0x8 =
        // 0xfffffff5. channelId becomes 0 and both flags become true from the defaults, while
        // seriesId is 7 and episodeScope is "X".
        return localConstructor.newInstance(
            channelId,
            seriesId,
            isAutoDeletionEnabled,
            episodeScope,
            isChannelBoundEnabled,
            mask0,
            null
        )
    }

    /**
     * Values equal to the defaults are still written, so the output always carries all five keys.
     */
    override fun toJson(writer: JsonWriter, value: PlanSeriesRecordingBody?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("channelId")
        longAdapter.toJson(writer, value.channelId)
        writer.name("seriesId")
        longAdapter.toJson(writer, value.seriesId)
        writer.name("isAutoDeletionEnabled")
        booleanAdapter.toJson(writer, value.isAutoDeletionEnabled)
        writer.name("episodeScope")
        stringAdapter.toJson(writer, value.episodeScope)
        writer.name("isChannelBoundEnabled")
        booleanAdapter.toJson(writer, value.isChannelBoundEnabled)
        writer.endObject()
    }

    /**
     * The capacity 45 fits the returned label exactly.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("PlanSeriesRecordingBody").append(')')
    }
}
