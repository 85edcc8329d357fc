/*
 * Reads and writes SessionProfileData as a JSON object holding one required boolean, isOutOfHome.
 * fromJson walks the object once and matches keys through the prepared options. Every other key is
 * skipped together with its value. The object is built only if the key was seen with a non-null
 * value. toJson writes that single key back.
 */
package nl.briberel.network.dtos.auth.profile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SessionProfileDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SessionProfileData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("isOutOfHome")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isOutOfHome")
    override fun toString(): String =
        buildString(40) {
            append("GeneratedJsonAdapter(").append("SessionProfileData").append(')')
        }

    override fun fromJson(reader: JsonReader): SessionProfileData {
        reader.beginObject()
        // Stays null until the key is read, so a null after the loop means the key was absent. An
        // explicit JSON null is rejected earlier by unexpectedNull, so the two cases raise
        // different errors.
        var isOutOfHome: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> isOutOfHome = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isOutOfHome", "isOutOfHome", reader)
            }
        }
        reader.endObject()

        return SessionProfileData(
            isOutOfHome = isOutOfHome ?: throw Util.missingProperty(
                "isOutOfHome",
                "isOutOfHome",
                reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value: SessionProfileData?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("isOutOfHome")
        booleanAdapter.toJson(writer, value.isOutOfHome)
        writer.endObject()
    }
}
