/*
 * Converts StartRecordingBody to and from a two-key JSON object using Moshi's primitive long and
 * boolean adapters. fromJson accepts the keys in any order and skips unknown ones. It records
 * which keys it saw in a bit mask, then builds the object through the defaults-aware constructor,
 * so any absent key takes the data class default. toJson writes both keys every time.
 */
package nl.briberel.network.dtos.recordings

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class StartRecordingBodyJsonAdapter(moshi: Moshi) :
    JsonAdapter<StartRecordingBody>() {
    /**
     * Key order fixes the indices selectName returns: 0 for externalContentId and 1 for
     * isAutoDeletionEnabled.
     */
    private val options_1: JsonReader.Options = JsonReader.Options.of("externalContentId", "isAutoDeletionEnabled")

    private val longAdapter_1: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!,
        emptySet(), "externalContentId")

    private val booleanAdapter_1: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!,
        emptySet(), "isAutoDeletionEnabled")

    /**
     * The defaults constructor is looked up on the first decode and reused afterwards; volatile
     * lets other threads see the stored reference.
     */
    @Volatile
    private var constructorRef: Constructor<StartRecordingBody>? = null

    override fun toString(): String = buildString(40) {         append("GeneratedJsonAdapter(").append("StartRecordingBody").append(')') } 

    override fun fromJson( reader: JsonReader): StartRecordingBody {
        var externalContentId_1: Long = 0

        // Placeholder only: if the key is absent, the mask makes the constructor use the declared
        // default true instead of this false.
        var isAutoDeletionEnabled_1: Boolean = false
         // A set bit i means parameter i was not read and must take its default, so every bit
         // starts set.
         var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options_1)) {
                0 -> {
                    // A JSON null for this primitive field throws instead of falling back to the
                    // default.
                    externalContentId_1 = longAdapter_1.fromJson(reader) ?: throw Util.unexpectedNull("externalContentId",
                            "externalContentId", reader)
                     mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    isAutoDeletionEnabled_1 = booleanAdapter_1.fromJson(reader) ?: throw Util.unexpectedNull("isAutoDeletionEnabled",
                            "isAutoDeletionEnabled", reader)
                     // Example: both keys present gives -1 and ~1 and ~2 = -4, so no defaults
                     // apply; only externalContentId present leaves -2, so isAutoDeletionEnabled
                     // becomes true.
                     mask0 = mask0 and 0x00000002.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The signature is the two fields followed by the int mask and the marker type that Kotlin
        // adds for default arguments.
        @Suppress( "UNCHECKED_CAST")  val localConstructor: Constructor<StartRecordingBody> = this.constructorRef ?:
                StartRecordingBody::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                 Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return localConstructor.newInstance(* arrayOf(
                externalContentId_1, isAutoDeletionEnabled_1, mask0, 
                null))
    }

    override fun toJson( writer: JsonWriter,
            value_: StartRecordingBody?) {
        if (value_ == null) {
            throw NullPointerException( "value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both keys are written even when they hold default values.
        writer.beginObject()
        writer.name("externalContentId")
        longAdapter_1.toJson(writer, value_.externalContentId)
        writer.name("isAutoDeletionEnabled")
        booleanAdapter_1.toJson(writer, value_.isAutoDeletionEnabled)
        writer.endObject()
    }
}
