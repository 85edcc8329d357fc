/*
 * Reads and writes a ChannelMetadataResponse.Metadata as a JSON object with six keys. Each value
 * is handed to a Moshi adapter that is built once in the constructor. fromJson matches keys
 * against a prebuilt options table and collects the values into nullable locals. It then builds
 * the object through a reflective constructor that also takes a bitmask saying which defaulted
 * parameters were read; that constructor is looked up on first use and cached. toJson writes the
 * six keys back in a fixed order. Five keys must be present, channelType may be absent, and a JSON
 * null for any key fails.
 */
package nl.briberel.network.dtos.channels

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChannelMetadataResponse_MetadataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ChannelMetadataResponse.Metadata>() {
  /**
   * The order matters: selectName returns the index of the matched string, so the when branches 0
   * to 5 in fromJson depend on this exact sequence.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("channelId",
      "externalId", "channelName", "channelType", "orderId", "contentOptions")

  /**
   * Shared by channelId and orderId, just as stringAdapter below is shared by externalId and
   * channelName.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "channelId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "externalId")

  private val channelTypeAdapter: JsonAdapter<ChannelMetadata.ChannelType> =
      moshi.adapter(ChannelMetadata.ChannelType::class.java, emptySet(), "channelType")

  private val contentOptionsAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      String::class.java), emptySet(), "contentOptions")

  @Volatile
  private var constructorRef: Constructor<ChannelMetadataResponse.Metadata>? = null

  override fun fromJson(reader: JsonReader): ChannelMetadataResponse.Metadata {
    var channelId: Int? = null
    var externalId: String? = null
    var channelName: String? = null
    var channelType: ChannelMetadata.ChannelType? = null
    var orderId: Int? = null
    var contentOptions: List<String>? = null
    // Each cleared bit marks a parameter that was read; set bits use the default value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Every branch throws unexpectedNull when a key is present with a JSON null value, so a
        // null read from JSON never reaches the constructor.
        0 -> channelId = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("channelId", "channelId", reader)
        1 -> externalId = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("externalId", "externalId", reader)
        2 -> channelName = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("channelName", "channelName", reader)
        3 -> {
          channelType = channelTypeAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("channelType", "channelType", reader)
          // Clears bit 3, the fourth parameter channelType, so -1 becomes -9 and the constructor
          // keeps the value that was read instead of its default.
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> orderId = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("orderId", "orderId", reader)
        5 -> contentOptions = contentOptionsAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("contentOptions", "contentOptions", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The parameter list is the six properties, then the int mask, then the default-constructor
    // marker, which is passed as null below.
    val localConstructor: Constructor<ChannelMetadataResponse.Metadata> = this.constructorRef
        ?: ChannelMetadataResponse.Metadata::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType, String::class.java, String::class.java,
            ChannelMetadata.ChannelType::class.java, Int::class.javaPrimitiveType,
            List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    // A required key missing from the JSON throws missingProperty here; an absent channelType is
    // passed as null because its mask bit is still set and the constructor substitutes its
    // default.
    return localConstructor.newInstance(
        channelId ?: throw Util.missingProperty("channelId", "channelId", reader),
        externalId ?: throw Util.missingProperty("externalId", "externalId", reader),
        channelName ?: throw Util.missingProperty("channelName", "channelName", reader),
        channelType,
        orderId ?: throw Util.missingProperty("orderId", "orderId", reader),
        contentOptions ?: throw Util.missingProperty("contentOptions", "contentOptions", reader),
        mask0,
        null)
  }

  /**
   * Writes all six properties, including channelType even when it holds its default value.
   */
  override fun toJson(writer: JsonWriter, value_: ChannelMetadataResponse.Metadata?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("channelId")
    intAdapter.toJson(writer, value_.channelId)
    writer.name("externalId")
    stringAdapter.toJson(writer, value_.externalId)
    writer.name("channelName")
    stringAdapter.toJson(writer, value_.channelName)
    writer.name("channelType")
    channelTypeAdapter.toJson(writer, value_.channelType)
    writer.name("orderId")
    intAdapter.toJson(writer, value_.orderId)
    writer.name("contentOptions")
    contentOptionsAdapter.toJson(writer, value_.contentOptions)
    writer.endObject()
  }

  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("ChannelMetadataResponse.Metadata").append(')') }
}
