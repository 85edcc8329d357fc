/*
 * Converts HaloContentBlock to and from JSON by hand. fromJson reads the object once, matches each
 * key against a fixed name table and keeps the values in nullable locals. It builds the block only
 * after all five values have been seen. toJson writes the same five keys in a fixed order. The two
 * string adapters differ only in that the title one carries the LocalizedField qualifier, so
 * whatever adapter Moshi has for that qualifier handles titles.
 */
package nl.briberel.halo.dtos.modules.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import nl.briberel.halo.factories.LocalizedField

class HaloContentBlockJsonAdapter(
  moshi: Moshi
) : JsonAdapter<nl.briberel.halo.dtos.modules.core.HaloContentBlock>() {
  /**
   * The position of each name sets the index selectName returns, from 0 for background_image to 4
   * for title_label, so reordering this list means changing the when branches too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("background_image",
      "call_action", "carousel_index", "position", "title_label")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "image")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "index")

  /**
   * The qualifier is read back by reflection from this field's own annotations, so the name string
   * must match the field and the annotation must stay on it.
   */
  @LocalizedField
  private val stringAtLocalizedFieldAdapter: JsonAdapter<String> =
      moshi.adapter<String>(String::class.java,
      Types.getFieldJsonQualifierAnnotations(nl.briberel.halo.dtos.modules.core.HaloContentBlockJsonAdapter::class.java,
      "stringAtLocalizedFieldAdapter"), "title")

  override fun fromJson(reader: JsonReader): nl.briberel.halo.dtos.modules.core.HaloContentBlock {
    var image: String? = null
    var id: String? = null
    var index: Int? = null
    var position: Int? = null
    var title: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // An explicit JSON null for any known key throws at once, naming both the property and the
      // key. A repeated key simply overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> image = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image",
            "background_image", reader)
        1 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "call_action",
            reader)
        2 -> index = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("index",
            "carousel_index", reader)
        3 -> position = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("position",
            "position", reader)
        4 -> title = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "title", "title_label", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and the value lets extra keys pass without breaking the read.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared is still null here and throws missingProperty, so all five keys
    // are required even though each has its own branch.
    return nl.briberel.halo.dtos.modules.core.HaloContentBlock(
        image = image ?: throw Util.missingProperty("image",
            "background_image", reader),
        id = id ?: throw Util.missingProperty("id", "call_action", reader),
        index = index ?: throw Util.missingProperty("index", "carousel_index",
        reader),
        position = position ?: throw Util.missingProperty("position", "position",
            reader),
        title = title ?: throw Util.missingProperty("title", "title_label",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: nl.briberel.halo.dtos.modules.core.HaloContentBlock?) {
    // This adapter rejects null. Callers that need null output must wrap it with nullSafe.
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("background_image")
    stringAdapter.toJson(writer, value_.image)
    writer.name("call_action")
    stringAdapter.toJson(writer, value_.id)
    writer.name("carousel_index")
    intAdapter.toJson(writer, value_.index)
    writer.name("position")
    intAdapter.toJson(writer, value_.position)
    writer.name("title_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value_.title)
    writer.endObject()
  }

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("HaloContentBlock").append(')')
  }
}
