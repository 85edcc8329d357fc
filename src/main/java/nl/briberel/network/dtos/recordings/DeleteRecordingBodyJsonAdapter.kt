/*
 * Maps DeleteRecordingBody to and from JSON with two long keys, recordId and startDeltaTime, and
 * uses one long adapter for both fields. fromJson rejects a present null for either key and
 * records the keys it saw in a mask. It then builds the object through a default-aware
 * constructor, found by reflection and cached across calls. toJson always writes both values.
 */
package nl.briberel.network.dtos.recordings

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DeleteRecordingBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DeleteRecordingBody>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "recordId",
        "startDeltaTime"
    )

    /**
     * Looked up once under the recordId name but reused for startDeltaTime in both directions.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType,
        emptySet(),
        "recordId"
    )

    @Volatile
    private var constructorRef: Constructor<DeleteRecordingBody>? = null

    override fun fromJson(reader: JsonReader): DeleteRecordingBody {
        // Each present field clears its bit; bits still set make the constructor use the default value.
        var _mask = -1
        // Zero is only a placeholder; for an absent key, the set mask bit makes the constructor
        // apply the class default.
        var recordId: Long = 0
        var startDeltaTime: Long = 0

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // The ?: turns a null result into an unexpectedNull error that names recordId.
                    recordId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "recordId",
                        "recordId",
                        reader
                    )
                    _mask = _mask and 0xfffffffe.toInt()
                }
                1 -> {
                    startDeltaTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "startDeltaTime",
                        "startDeltaTime",
                        reader
                    )
                    // Example: input with only recordId leaves the mask at -2 (bit 1 set), so
                    // startDeltaTime takes its default.
                    _mask = _mask and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // The signature is two primitive longs, the int mask and Moshi's marker type; if the data
        // class fields change, this list must follow.
        val localConstructor: Constructor<DeleteRecordingBody> = this.constructorRef ?:
        DeleteRecordingBody::class.java.getDeclaredConstructor(
            Long::class.javaPrimitiveType,
            Long::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }

        // The trailing null fills the marker parameter.
        return localConstructor.newInstance(
            recordId,
            startDeltaTime,
            _mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, body: DeleteRecordingBody?) {
        if (body == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("recordId")
        longAdapter.toJson(writer, body.recordId)
        writer.name("startDeltaTime")
        longAdapter.toJson(writer, body.startDeltaTime)
        writer.endObject()
    }

    override fun toString(): String {
        // 41 = 21-character prefix + 19 characters of the class name + 1.
        return buildString(41) {
            append("GeneratedJsonAdapter(")
            append("DeleteRecordingBody")
            append(')')
        }
    }
}
