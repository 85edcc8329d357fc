/*
 * Maps the per-container metadata object to Container.Metadata and back; it holds string keys
 * title and pictureUrl and an integer season. Every key is required. A JSON null fails as soon as
 * it is read, and an absent key fails once the object has closed.
 */
package nl.briberel.network.dtos.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public
        class EpisodelModelResponse_Container_MetadataJsonAdapter(moshi: Moshi) : JsonAdapter<EpisodelModelResponse.Container.Metadata>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title", "pictureUrl", "season")

  /**
   * This single String adapter serves both title and pictureUrl.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "season")

  override fun fromJson(reader: JsonReader): EpisodelModelResponse.Container.Metadata {
    var title: String? = null
    var pictureUrl: String? = null
    // Each local stays null until its key is read, which is how a missing key is detected after
    // the loop.
    var season: Int? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
            "title", reader)
        1 -> pictureUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pictureUrl",
            "pictureUrl", reader)
        2 -> season = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("season", "season",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"title":"A","season":1} gets through the loop but throws missingProperty for
    // pictureUrl here.
    return EpisodelModelResponse.Container.Metadata(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        pictureUrl = pictureUrl ?: throw Util.missingProperty("pictureUrl", "pictureUrl", reader),
        season = season ?: throw Util.missingProperty("season", "season", reader)
    )
  }

  /**
   * Writes all three keys in a fixed order, and a null value throws rather than writing JSON null.
   */
  override fun toJson(writer: JsonWriter, value: EpisodelModelResponse.Container.Metadata?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("pictureUrl")
    stringAdapter.toJson(writer, value.pictureUrl)
    writer.name("season")
    intAdapter.toJson(writer, value.season)
    writer.endObject()
  }

  override fun toString(): String = buildString(62) {
      append("GeneratedJsonAdapter(").append("EpisodelModelResponse.Container.Metadata")
      .append(')') }
}
