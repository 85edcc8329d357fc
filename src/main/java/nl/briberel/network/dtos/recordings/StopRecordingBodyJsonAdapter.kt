/*
 * Converts StopRecordingBody to and from a three-key JSON object, and all three long fields share
 * one Moshi long adapter. fromJson reads keys in any order and skips unknown names. Each key it
 * reads clears one bit in a mask, and the mask is passed to the defaults-aware constructor so that
 * missing keys take the data class defaults. toJson rejects a null value and otherwise writes all
 * three keys.
 */
package nl.briberel.network.dtos.recordings

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class StopRecordingBodyJsonAdapter(moshi: Moshi) :
    JsonAdapter<StopRecordingBody>() {
    /**
     * Indices from selectName follow this order: 0 recordId, 1 startDeltaTime, 2
     * recordingStartTime.
     */
    private val options_1: JsonReader.Options =
            JsonReader.Options.of("recordId", "startDeltaTime", "recordingStartTime")

    /**
     * A single adapter serves every field because each one is a primitive long.
     */
    private val longAdapter_1: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "recordId")

    /**
     * This is filled lazily on the first decode and then reused. Two threads decoding at once may
     * each look the constructor up.
     */
    @Volatile
    private var constructorRef: Constructor<StopRecordingBody>? = null

    override fun toString(): String = buildString(39) {         append("GeneratedJsonAdapter(").append("StopRecordingBody").append(')') } 

    override fun fromJson( reader: JsonReader): StopRecordingBody {
        var recordId_1: Long = 0
        var startDeltaTime_1: Long = 0
        var recordingStartTime_1: Long = 0
         // Bit 0, 1 or 2 stays set while the matching field is unread, which tells the constructor
         // to use that field's default.
         var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options_1)) {
                0 -> {
                    // A JSON null for any of these long fields throws rather than becoming zero.
                    recordId_1 = longAdapter_1.fromJson(reader) ?: throw Util.unexpectedNull("recordId", "recordId",
                            reader)
                     mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    startDeltaTime_1 = longAdapter_1.fromJson(reader) ?: throw Util.unexpectedNull("startDeltaTime",
                            "startDeltaTime", reader)
                     mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    recordingStartTime_1 = longAdapter_1.fromJson(reader) ?: throw Util.unexpectedNull("recordingStartTime",
                            "recordingStartTime", reader)
                     // Example: only recordId and recordingStartTime present gives -1 and ~1 and
                     // ~4 = -6, so only startDeltaTime falls back to its default 0.
                     mask0 = mask0 and 0x00000004.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Parameters are the three longs, then the int mask, then the default-argument marker
        // type.
        @Suppress( "UNCHECKED_CAST")  val localConstructor: Constructor<StopRecordingBody> = this.constructorRef ?:
                StopRecordingBody::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The marker slot is filled with null.
        return localConstructor.newInstance(* arrayOf(
                recordId_1, startDeltaTime_1, recordingStartTime_1, mask0, 
                null))
    }

    override fun toJson( writer: JsonWriter,
            value_: StopRecordingBody?) {
        if (value_ == null) {
            throw NullPointerException( "value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All three keys are written, including fields that are still 0.
        writer.beginObject()
        writer.name("recordId")
        longAdapter_1.toJson(writer, value_.recordId)
        writer.name("startDeltaTime")
        longAdapter_1.toJson(writer, value_.startDeltaTime)
        writer.name("recordingStartTime")
        longAdapter_1.toJson(writer, value_.recordingStartTime)
        writer.endObject()
    }
}
