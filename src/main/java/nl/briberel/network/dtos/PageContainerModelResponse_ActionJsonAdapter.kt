/*
 * Converts one action object with a single uri key between JSON and
 * PageContainerModelResponse.Action, reading the uri as a non-null string and writing it back
 * under the same key; other keys are skipped.
 */
package nl.briberel.network.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PageContainerModelResponse_ActionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PageContainerModelResponse.Action>() {
  private val options: JsonReader.Options = JsonReader.Options.of("uri")

  private val uriAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "uri")

  @Volatile
  private var constructorRef: Constructor<PageContainerModelResponse.Action>? = null

  override fun toString(): String =
      "GeneratedJsonAdapter(PageContainerModelResponse.Action)"

  override fun fromJson(reader: JsonReader): PageContainerModelResponse.Action? {
    reader.beginObject()
    var uri: String? = null
    // Bit 0 stays set when uri is absent, so {} decodes to an Action whose uri is the default
    // empty string, while {"uri":"a"} clears the bit, giving -2, and passes "a".
    var mask: Int = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // unknown name
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          uri = uriAdapter.fromJson(reader)
          // An explicit "uri": null is rejected rather than defaulted, since the property is a
          // non-null String.
          if (uri == null) {
            throw Util.unexpectedNull("uri", "uri", reader)
          }
          mask = mask and 0xfffffffe.toInt()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<PageContainerModelResponse.Action>? = this.constructorRef
    val constructorToUse =
        localConstructor ?: PageContainerModelResponse.Action::class.java.getDeclaredConstructor(String::class.java,
        Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
    // The arguments are uri, the mask and null for the constructor marker parameter; the
    // constructor lookup is cached in the volatile field after the first call.
    return constructorToUse.newInstance(uri, mask, null)
  }

  override fun toJson(writer: JsonWriter, value: PageContainerModelResponse.Action?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("uri")
    uriAdapter.toJson(writer, value.uri)
    writer.endObject()
  }
}
