/*
 * Reads and writes RecordingModelResponse as a JSON object with the keys metadata, assets and
 * channel, passing each value to a Moshi adapter fetched once in the constructor. fromJson reads
 * keys in any order and records in a bit mask which ones it saw. It then builds the result through
 * a constructor found by reflection and cached across calls. toJson writes the three keys back in
 * a fixed order.
 */
package nl.briberel.network.dtos.recordings

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class RecordingModelResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RecordingModelResponse>() {
  /**
   * selectName returns a key's position in this list, so 0, 1 and 2 below mean metadata, assets
   * and channel, and -1 means any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("metadata", "assets", "channel")

  private val metadataAdapter: JsonAdapter<RecordingModelResponse.Metadata> =
      moshi.adapter(RecordingModelResponse.Metadata::class.java, emptySet(), "metadata")

  private val assetsAdapter: JsonAdapter<List<RecordingModelResponse.Assets>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      RecordingModelResponse.Assets::class.java), emptySet(), "assets")

  private val channelAdapter: JsonAdapter<RecordingModelResponse.Channel> =
      moshi.adapter(RecordingModelResponse.Channel::class.java, emptySet(), "channel")

  /**
   * Filled on the first fromJson call and reused after that; if two first calls run at once, each
   * may look the constructor up and store the same one.
   */
  @Volatile
  private var constructorRef: Constructor<RecordingModelResponse>? = null

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("RecordingModelResponse").append(')') }

  override fun fromJson(reader: JsonReader): RecordingModelResponse {
    var metadata: RecordingModelResponse.Metadata? = null
    var assets: List<RecordingModelResponse.Assets>? = null
    var channel: RecordingModelResponse.Channel? = null
    // Starts with all bits set: bit 0 is metadata, bit 1 assets and bit 2 channel, and reading a
    // key clears its bit. Reading only metadata and channel gives -1 and ~1 and ~4 = -6, which
    // leaves bit 1 set for assets.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          metadata = metadataAdapter.fromJson(reader)
          // A JSON null here throws instead of falling back to a default; only a missing key
          // leaves the value unset.
          if (metadata == null) {
              throw Util.unexpectedNull("metadata", "metadata", reader)
          }
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          assets = assetsAdapter.fromJson(reader)
          if (assets == null) {
              throw Util.unexpectedNull("assets", "assets", reader)
          }
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          channel = channelAdapter.fromJson(reader)
          if (channel == null) {
              throw Util.unexpectedNull("channel", "channel", reader)
          }
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A constructor with an extra Int and a marker is Kotlin's default-arguments constructor. Each
    // set bit in the mask makes it use that parameter's declared default, so a missing key is
    // passed as null here and still gets its default.
    val localConstructor: Constructor<RecordingModelResponse> =
        this.constructorRef ?:
        RecordingModelResponse::class.java.getDeclaredConstructor(RecordingModelResponse.Metadata::class.java,
        List::class.java, RecordingModelResponse.Channel::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
      metadata, // RequiredProperty
      assets, // RequiredProperty
      channel, // RequiredProperty
      mask0, // MaskProperty
      null
    )
  }

  /**
   * A null value throws instead of writing JSON null; wrapping the adapter with nullSafe handles
   * that case.
   */
  override fun toJson(writer: JsonWriter, value: RecordingModelResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("metadata")
    metadataAdapter.toJson(writer, value.metadata)
    writer.name("assets")
    assetsAdapter.toJson(writer, value.assets)
    writer.name("channel")
    channelAdapter.toJson(writer, value.channel)
    writer.endObject()
  }
}
