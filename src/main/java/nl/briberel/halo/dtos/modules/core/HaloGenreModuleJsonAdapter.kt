/*
 * Reads and writes HaloGenreModule as JSON, passing both fields through one
 * LocalizedField-qualified string adapter. Neither field has a default, so fromJson needs no mask
 * or reflective constructor. Instead it fails unless both keys arrive with non-null values.
 */
package nl.briberel.halo.dtos.modules.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import nl.briberel.halo.factories.LocalizedField

class HaloGenreModuleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HaloGenreModule>() {
  private val options: JsonReader.Options = JsonReader.Options.of("display_name",
      "subgenres_list")

  /**
   * One adapter serves both fields, with its qualifier looked up by this property's name.
   */
  @LocalizedField
  private val stringAtLocalizedFieldAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, Types.getFieldJsonQualifierAnnotations(HaloGenreModuleJsonAdapter::class.java,
      "stringAtLocalizedFieldAdapter"), "displayName")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("HaloGenreModule").append(')')
    }

  override fun fromJson(reader: JsonReader): HaloGenreModule {
    var displayName: String? = null
    var subgenresList: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // A key that is present but null throws unexpectedNull here, while a missing key is caught
        // below with missingProperty.
        0 -> displayName = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("displayName", "display_name", reader)
        1 -> subgenresList = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("subgenresList", "subgenres_list", reader)
      }
    }
    reader.endObject()
    // A repeated key keeps its last value, since each read overwrites the local.
    return HaloGenreModule(
        displayName = displayName ?: throw Util.missingProperty("displayName", "display_name",
            reader),
        subgenresList = subgenresList ?: throw Util.missingProperty("subgenresList",
            "subgenres_list", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: HaloGenreModule?) {
    // Writing null throws; callers wanting null output must wrap the adapter with nullSafe.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("display_name")
    stringAtLocalizedFieldAdapter.toJson(writer, value.displayName)
    writer.name("subgenres_list")
    stringAtLocalizedFieldAdapter.toJson(writer, value.subgenresList)
    writer.endObject()
  }
}
