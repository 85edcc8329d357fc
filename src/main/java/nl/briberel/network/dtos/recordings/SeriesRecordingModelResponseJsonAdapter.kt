/*
 * Reads and writes SeriesRecordingModelResponse as a JSON object with one metadata key, and hands
 * the nested value to the Moshi adapter for Metadata. fromJson walks the object's names, keeps the
 * last metadata value it sees and skips any other key. toJson writes that single key back.
 */
package nl.briberel.network.dtos.recordings

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SeriesRecordingModelResponseJsonAdapter(moshi: Moshi) :
  JsonAdapter<SeriesRecordingModelResponse>() {
  /**
   * selectName returns 0 for the metadata key and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("metadata")

  private val metadataAdapter: JsonAdapter<SeriesRecordingModelResponse.Metadata> =
      moshi.adapter(SeriesRecordingModelResponse.Metadata::class.java, emptySet(), "metadata")

  override fun fromJson(reader: JsonReader): SeriesRecordingModelResponse {
    reader.beginObject()
    var metadata: SeriesRecordingModelResponse.Metadata? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          metadata = metadataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("metadata",
              "metadata", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Throws missingProperty when no metadata key appeared; an explicit JSON null has already
    // failed earlier with unexpectedNull.
    return SeriesRecordingModelResponse(
        metadata = metadata ?: throw Util.missingProperty("metadata", "metadata", reader))
  }

  override fun toJson(writer: JsonWriter, value: SeriesRecordingModelResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("metadata")
    metadataAdapter.toJson(writer, value.metadata)
    writer.endObject()
  }

  override fun toString(): String = buildString(50) {
    append("GeneratedJsonAdapter(").append("SeriesRecordingModelResponse").append(')')
  }
}
