/*
 * Reads and writes PageContainerModelResponse.RetrieveItems as a JSON object holding a single uri
 * string. fromJson records whether uri was present in a one-bit mask. It then builds the object
 * through a constructor found by reflection and cached, which applies defaults for absent fields.
 * toJson always writes uri.
 */
package nl.briberel.network.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PageContainerModelResponse_RetrieveItemsJsonAdapter(moshi: Moshi) : JsonAdapter<PageContainerModelResponse.RetrieveItems>() {
  private val options: JsonReader.Options = JsonReader.Options.of("uri")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "uri")

  override fun toString(): String = buildString(62) {
      append("GeneratedJsonAdapter(").append("PageContainerModelResponse.RetrieveItems").append(')') }

  @Volatile
  private var constructorRef: Constructor<PageContainerModelResponse.RetrieveItems>? = null

  override fun fromJson(reader: JsonReader): PageContainerModelResponse.RetrieveItems {
    var localUri: String? = null
    // A cleared bit marks a parameter read from JSON; the others take their default values.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null for uri is rejected with an error naming both the property and the key.
          localUri = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("uri", "uri", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<PageContainerModelResponse.RetrieveItems> = this.constructorRef
        ?: PageContainerModelResponse.RetrieveItems::class.java.getDeclaredConstructor(
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    // When uri was absent, mask0 stays -1 and localUri is null, so the constructor is told to use
    // the class default for uri rather than the null passed here.
    return localConstructor.newInstance(localUri, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: PageContainerModelResponse.RetrieveItems?) {
    if (value == null) { throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.") }
    writer.beginObject()
    writer.name("uri")
    stringAdapter.toJson(writer, value.uri)
    writer.endObject()
  }
}
