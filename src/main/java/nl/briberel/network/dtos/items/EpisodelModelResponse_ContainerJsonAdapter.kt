/*
 * Reads and writes one Container object, delegating retrieveItems and metadata to their own
 * adapters and id to Moshi's Long adapter. All three keys are required: a JSON null fails at once
 * with unexpectedNull, and a key never seen fails with missingProperty after the object closes.
 * Because Container has no defaults, its constructor is called directly, with no mask or
 * reflection.
 */
package nl.briberel.network.dtos.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class EpisodelModelResponse_ContainerJsonAdapter(moshi: Moshi) :
    JsonAdapter<EpisodelModelResponse.Container>() {
  private val options: JsonReader.Options = JsonReader.Options.of("retrieveItems",
      "metadata", "id")

  private val retrieveItemsAdapter: JsonAdapter<EpisodelModelResponse.Container.RetrieveItem> =
      moshi.adapter(EpisodelModelResponse.Container.RetrieveItem::class.java, emptySet(),
      "retrieveItems")

  private val metadataAdapter: JsonAdapter<EpisodelModelResponse.Container.Metadata> =
      moshi.adapter(EpisodelModelResponse.Container.Metadata::class.java, emptySet(), "metadata")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  override fun fromJson(reader: JsonReader): EpisodelModelResponse.Container {
    var retrieveItems: EpisodelModelResponse.Container.RetrieveItem? = null
    var metadata: EpisodelModelResponse.Container.Metadata? = null
    // Nullable locals mark a key as not yet seen, and a repeated key simply overwrites the earlier
    // value.
    var id: Long? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives the matched name's index in options, or -1 for any other key; that key's
      // name and value are skipped so unknown fields do not stop parsing.
      when (reader.selectName(options)) {
        0 -> retrieveItems = retrieveItemsAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("retrieveItems", "retrieveItems", reader)
        1 -> metadata = metadataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("metadata",
            "metadata", reader)
        2 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The checks run in parameter order, so if several keys are missing, the error names
    // retrieveItems first.
    return EpisodelModelResponse.Container(
        retrieveItems = retrieveItems ?: throw Util.missingProperty("retrieveItems",
            "retrieveItems", reader),
        metadata = metadata ?: throw Util.missingProperty("metadata", "metadata", reader),
        id = id ?: throw Util.missingProperty("id", "id", reader)
    )
  }

  /**
   * A null value throws instead of writing JSON null, and the keys are always written in the order
   * retrieveItems, metadata, id.
   */
  override fun toJson(writer: JsonWriter, value: EpisodelModelResponse.Container?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("retrieveItems")
    retrieveItemsAdapter.toJson(writer, value.retrieveItems)
    writer.name("metadata")
    metadataAdapter.toJson(writer, value.metadata)
    writer.name("id")
    longAdapter.toJson(writer, value.id)
    writer.endObject()
  }

  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("EpisodelModelResponse.Container").append(')') }
}
