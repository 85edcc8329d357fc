/*
 * Maps a JSON color reference string to an Int color through the supplied IColor, and writes Int
 * colors back as raw numbers.
 */
package app.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import nl.briberel.halo.dtos.modules.core.IColor
import okio.Buffer

/**
 * Moshi color adapter retrieves the actual colors according to the color locations
 */

class ColorAdapter(private val mapper: () -> IColor) : JsonAdapter<Int?>() {

    override fun fromJson(reader: JsonReader): Int? {
        // Non-string values, JSON null included, read as null; mapper is called again on every
        // read.
        val result = reader.readJsonValue() as? String ?: return null
        return mapper().color(result)
    }

    override fun toJson(writer: JsonWriter, value: Int?) {
        if (value != null) {
            val buffer = Buffer()
            // Written as a raw JSON value, so 255 appears as the number 255; a null value writes
            // nothing.
            buffer.writeUtf8("$value")
            writer.value(buffer)
        }
    }
}
