/*
 * Reads any JSON object as a fresh EmptyResponse and writes every value as {}.
 */
package nl.briberel.network.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class EmptyResponseJsonAdapter(moshi: Moshi) : JsonAdapter<EmptyResponse>() {
  /**
   * No names are known, so selectName returns -1 for every key and each key and its value are
   * skipped; a value that is not an object fails at beginObject.
   */
  private val options: JsonReader.Options = JsonReader.Options.of()

  override fun toString(): String = "GeneratedJsonAdapter(EmptyResponse)"

  override fun fromJson(reader: JsonReader): EmptyResponse? {
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // unknown name
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return EmptyResponse()
  }

  override fun toJson(writer: JsonWriter, value: EmptyResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.endObject()
  }
}
