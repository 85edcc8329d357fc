/*
 * Reads and writes the single-key object {"uri": ...} that Container holds under retrieveItems.
 * The uri is required: a null fails while reading, and an absent key fails once the object ends;
 * any other keys are skipped.
 */
package nl.briberel.network.dtos.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public
        class EpisodelModelResponse_Container_RetrieveItemJsonAdapter(moshi: Moshi) : JsonAdapter<EpisodelModelResponse.Container.RetrieveItem>() {
  private val options: JsonReader.Options = JsonReader.Options.of("uri")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "uri")

  override fun fromJson(reader: JsonReader): EpisodelModelResponse.Container.RetrieveItem {
    var uri: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> uri = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uri", "uri",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With uri never set, this throws missingProperty, for example on {}.
    return EpisodelModelResponse.Container.RetrieveItem(
        uri = uri ?: throw Util.missingProperty("uri", "uri", reader)
    )
  }

  /**
   * Writes only the uri key, so any extra keys skipped while reading are not written back out.
   */
  override fun toJson(writer: JsonWriter, value: EpisodelModelResponse.Container.RetrieveItem?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("uri")
    stringAdapter.toJson(writer, value.uri)
    writer.endObject()
  }

  override fun toString(): String = buildString(66) {
      append("GeneratedJsonAdapter(").append("EpisodelModelResponse.Container.RetrieveItem")
      .append(')') }
}
