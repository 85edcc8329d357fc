/*
 * Reads and writes HaloError as a JSON object whose topic key maps to the type property. Both keys
 * are required, unknown keys are skipped, and if a key repeats, the last value wins.
 */
package nl.briberel.halo.dtos.error

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class HaloErrorJsonAdapter(moshi: Moshi) : JsonAdapter<HaloError>() {
  private val options: JsonReader.Options = JsonReader.Options.of("message", "topic")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("HaloError").append(')')
  }

  override fun fromJson(reader: JsonReader): HaloError {
    var message: String? = null
    var type: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails here with unexpectedNull, while an absent key is only
        // reported after the loop, through missingProperty.
        0 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
            "message", reader)
        1 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "topic",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // HaloError declares no defaults, so a missing key is an error rather than a fallback, and no
    // mask or default-argument constructor is needed.
    return HaloError(
      message = message ?: throw Util.missingProperty("message", "message", reader),
      type = type ?: throw Util.missingProperty("type", "topic", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: HaloError?) {
    requireNotNull(value) { "value was null! Wrap in .nullSafe() to write nullable values." }
    writer.beginObject()
    writer.name("message")
    stringAdapter.toJson(writer, value.message)
    // The type property is written under the JSON name topic, matching how fromJson reads it.
    writer.name("topic")
    stringAdapter.toJson(writer, value.type)
    writer.endObject()
  }
}
