/*
 * Reads and writes ContentModelResponse.Parents, an object with a single required Int, parentId.
 * fromJson skips unknown keys and builds Parents directly once the object closes, and toJson
 * writes the one field back.
 */
package nl.briberel.network.dtos.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import nl.briberel.network.dtos.items.ContentModelResponse.Parents

public class ContentModelResponse_ParentsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Parents>() {
  private val options: JsonReader.Options = JsonReader.Options.of("parentId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "parentId")

  public override fun fromJson(reader: JsonReader): Parents {
    // Stays null until the key is seen. If it is still null after the loop, the key was absent and
    // Util.missingProperty is thrown. An explicit JSON null throws Util.unexpectedNull earlier,
    // and a repeated key keeps its last value.
    var parentId: Int? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          parentId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("parentId",
              "parentId", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Parents(
        parentId = parentId ?: throw Util.missingProperty("parentId", "parentId", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Parents?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("parentId")
    intAdapter.toJson(writer, value_.parentId)
    writer.endObject()
  }

  public override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("ContentModelResponse.Parents").append(')') }
}
