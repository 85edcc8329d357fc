/*
 * Reads and writes PageContainerModelResponse.Metadata as a JSON object with the keys label,
 * DESCRIPTION, imageUrl and subtitle. fromJson walks the object once, stores each matched value in
 * a local and clears that field's bit in a mask. It then passes the locals and the mask to a
 * constructor found by reflection and cached in constructorRef. toJson writes all four keys in a
 * fixed order. Both directions share the same two string adapters.
 */
package nl.briberel.network.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PageContainerModelResponse_MetadataJsonAdapter(moshi: Moshi) : JsonAdapter<PageContainerModelResponse.Metadata>() {
  /**
   * The index of each key here picks the matching when branch in fromJson, and the JSON key
   * DESCRIPTION fills the description property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("label", "DESCRIPTION", "imageUrl", "subtitle")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "label")

  /**
   * This adapter accepts JSON null, so imageUrl and subtitle may be null, while label and
   * DESCRIPTION reject it.
   */
  private val optionalStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "image")

  override fun toString(): String = buildString(57) {
      append("GeneratedJsonAdapter(").append("PageContainerModelResponse.Metadata").append(')') }

  @Volatile
  private var constructorRef: Constructor<PageContainerModelResponse.Metadata>? = null

  override fun fromJson(reader: JsonReader): PageContainerModelResponse.Metadata {
    var localLabel: String? = null
    var localDescription: String? = null
    var localImage: String? = null
    var localSubtitle: String? = null
    // A cleared bit marks a parameter read from JSON; the others take their default values.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // selectName returns -1 for an unmatched key, so both the name and its value are skipped
          // and unknown fields pass silently.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          localLabel = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("label", "label", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          localDescription = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("description", "DESCRIPTION", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          localImage = optionalStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          localSubtitle = optionalStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
      }
    }
    reader.endObject()
    // Bits left set tell the constructor to use its own default for that parameter: with only
    // label and imageUrl present, mask0 ends as 0xFFFFFFFA, so description and subtitle are
    // defaulted.
    val localConstructor: Constructor<PageContainerModelResponse.Metadata> = this.constructorRef
        ?: PageContainerModelResponse.Metadata::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, String::class.java, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(localLabel, localDescription, localImage, localSubtitle, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: PageContainerModelResponse.Metadata?) {
    if (value == null) { throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.") }
    writer.beginObject()
    writer.name("label")
    stringAdapter.toJson(writer, value.label)
    writer.name("DESCRIPTION")
    stringAdapter.toJson(writer, value.description)
    writer.name("imageUrl")
    optionalStringAdapter.toJson(writer, value.image)
    writer.name("subtitle")
    optionalStringAdapter.toJson(writer, value.subtitle)
    writer.endObject()
  }
}
