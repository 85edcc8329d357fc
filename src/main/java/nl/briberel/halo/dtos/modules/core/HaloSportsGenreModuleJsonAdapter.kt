/*
 * Converts a HaloSportsGenreModule to and from a JSON object with the keys api_genre,
 * carousel_image and display_name. fromJson reads the object once, matches each key by its index
 * in jsonOptions and fills three nullable locals. After endObject it builds the module, throwing
 * if any key was absent or held null. toJson writes the same three keys in a fixed order.
 * display_name goes through an adapter looked up with the LocalizedField qualifier, and the other
 * two keys use the plain String adapter.
 */
package nl.briberel.halo.dtos.modules.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import nl.briberel.halo.factories.LocalizedField

/**
 * ```
 * class HaloSportsGenreModuleJsonAdapter : JsonAdapter<HaloSportsGenreModule>()
 * ```
 *
 * JsonAdapter for [HaloSportsGenreModule].
 */
class HaloSportsGenreModuleJsonAdapter(moshi: Moshi) : JsonAdapter<HaloSportsGenreModule>() {
  /**
   * The position of each name here is the value selectName returns in fromJson, so reordering
   * these strings means renumbering the when branches.
   */
  private val jsonOptions: JsonReader.Options = JsonReader.Options.of("api_genre", "carousel_image", "display_name")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "api")

  /**
   * Types.getFieldJsonQualifierAnnotations finds this annotation by the field name passed as a
   * string, so renaming the field without changing that string would drop the qualifier.
   */
  @LocalizedField
  private val stringAtLocalizedFieldAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, Types.getFieldJsonQualifierAnnotations(
    HaloSportsGenreModuleJsonAdapter::class.java, "stringAtLocalizedFieldAdapter"), "genreName")

  override fun toString(): String {
    // A capacity of 43 matches the length of the result, 20 + 1 + 21 + 1 characters, so the
    // builder never grows.
    val sb = StringBuilder(43)
    sb.append("GeneratedJsonAdapter").append('(').append("HaloSportsGenreModule").append(')')
    return sb.toString()
  }

  override fun fromJson(reader: JsonReader): HaloSportsGenreModule {
    var api: String? = null
    var carouselImage: String? = null
    var genreName: String? = null
    reader.beginObject()

    while (reader.hasNext()) {
      // selectName gives 0 to 2 for known keys and -1 for any other key; if a key repeats, its
      // last value wins.
      when (reader.selectName(jsonOptions)) {
        0 -> api = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("api", "api_genre", reader)
        1 -> carouselImage = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("carouselImage", "carousel_image", reader)
        2 -> genreName = stringAtLocalizedFieldAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("genreName", "display_name", reader)
        -1 -> {
          // Skipping both the name and the value lets unknown server fields pass without breaking
          // the read.
          reader.skipName()
          reader.skipValue()
        }
      }
    }

    reader.endObject()

    // A key that never appeared leaves its local null, and missingProperty then reports both the
    // Kotlin property and the JSON key.
    return HaloSportsGenreModule(
        api = api ?: throw Util.missingProperty("api", "api_genre", reader),
        carouselImage = carouselImage
            ?: throw Util.missingProperty("carouselImage", "carousel_image", reader),
        genreName = genreName ?: throw Util.missingProperty("genreName", "display_name", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: HaloSportsGenreModule?) {
    // The adapter accepts no null values; callers that need to write null must wrap it with
    // nullSafe().
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()

    writer.name("api_genre")
    stringAdapter.toJson(writer, value.api)

    writer.name("carousel_image")
    stringAdapter.toJson(writer, value.carouselImage)

    writer.name("display_name")
    stringAtLocalizedFieldAdapter.toJson(writer, value.genreName)

    writer.endObject()
  }
}
