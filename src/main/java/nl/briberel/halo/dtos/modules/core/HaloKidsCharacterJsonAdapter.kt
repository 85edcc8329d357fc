/*
 * Reads and writes HaloKidsCharacter objects with Moshi, sharing one adapter each for strings,
 * longs and ints. fromJson collects values into local nullable slots while walking the object and
 * builds the instance only after the closing brace, so JSON key order does not matter. Every
 * property is required: a JSON null fails as it is read, and an absent key fails at construction.
 * toJson always writes all six keys in one fixed order.
 */
package nl.briberel.halo.dtos.modules.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HaloKidsCharacterJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HaloKidsCharacter>() {
  /**
   * The index of each name here is what selectName returns, so this order must stay in step with
   * the when branches below: "##name" is 0 and "order" is 5.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("##name", "content_subtype", "image",
      "contentid_plus", "contentid_kids", "order")

  /**
   * The last argument only names the property in error messages; this one adapter serves all three
   * string fields.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * Reused for both content ids.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "contentIdPlus")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "order")

  override fun fromJson(reader: JsonReader): HaloKidsCharacter {
    var name: String? = null
    var contentSubtype: String? = null
    var imageURL: String? = null
    var contentIdPlus: Long? = null
    var contentIdKids: Long? = null
    var order: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key not in options gives -1 and is skipped together with its value, so extra fields in
      // the payload are ignored.
      when (reader.selectName(options)) {
        // An explicit null fails at once, with a message naming both the Kotlin property and the
        // JSON key.
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
            "##name", reader)
        1 -> contentSubtype = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentSubtype",
            "content_subtype", reader)
        2 -> imageURL = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageURL",
            "image", reader)
        3 -> contentIdPlus = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentIdPlus",
            "contentid_plus", reader)
        4 -> contentIdKids = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentIdKids",
            "contentid_kids", reader)
        5 -> order = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order", "order",
            reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its slot null and fails here; if a key repeats, the last
    // value read wins.
    return HaloKidsCharacter(
        name = name ?: throw Util.missingProperty("name", "##name", reader),
        contentSubtype = contentSubtype ?: throw Util.missingProperty("contentSubtype",
            "content_subtype", reader),
        imageURL = imageURL ?: throw Util.missingProperty("imageURL", "image", reader),
        contentIdPlus = contentIdPlus ?: throw Util.missingProperty("contentIdPlus",
            "contentid_plus", reader),
        contentIdKids = contentIdKids ?: throw Util.missingProperty("contentIdKids",
            "contentid_kids", reader),
        order = order ?: throw Util.missingProperty("order", "order", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: HaloKidsCharacter?) {
    // Null values are expected to be handled by a nullSafe wrapper rather than here.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("##name")
    stringAdapter.toJson(writer, value.name)
    writer.name("content_subtype")
    stringAdapter.toJson(writer, value.contentSubtype)
    writer.name("image")
    stringAdapter.toJson(writer, value.imageURL)
    writer.name("contentid_plus")
    longAdapter.toJson(writer, value.contentIdPlus)
    writer.name("contentid_kids")
    longAdapter.toJson(writer, value.contentIdKids)
    writer.name("order")
    intAdapter.toJson(writer, value.order)
    writer.endObject()
  }

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("HaloKidsCharacter").append(')') }
}
