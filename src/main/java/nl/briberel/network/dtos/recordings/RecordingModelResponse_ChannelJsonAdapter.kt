/*
 * Converts RecordingModelResponse.Channel to and from a JSON object with one key, channelId.
 * fromJson skips any other key, rejects a JSON null and builds the result through a cached
 * reflective default-arguments constructor. toJson writes channelId back.
 */
package nl.briberel.network.dtos.recordings

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class RecordingModelResponse_ChannelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RecordingModelResponse.Channel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("channelId")

  private val channelIdAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "channelId")

  @Volatile
  private var constructorRef: Constructor<RecordingModelResponse.Channel>? = null

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("RecordingModelResponse.Channel").append(')') }

  override fun fromJson(reader: JsonReader): RecordingModelResponse.Channel {
    // Placeholder for a missing key: the mask then keeps bit 0 set, so the constructor uses
    // channelId's default instead of this 0.
    var channelId: Int = 0
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          channelId = channelIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelId",
              "channelId", reader)
          // Clearing bit 0 turns -1 into -2, which tells the constructor the value came from the
          // JSON.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The parameters are Int, Int and the marker; the second Int is the mask, not a second
    // property.
    val localConstructor: Constructor<RecordingModelResponse.Channel> =
        this.constructorRef ?:
        RecordingModelResponse.Channel::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    return localConstructor.newInstance(
      channelId, // RequiredProperty
      mask0, // MaskProperty
      null
    )
  }

  /**
   * channelId is always written, since an Int is never null.
   */
  override fun toJson(writer: JsonWriter, value: RecordingModelResponse.Channel?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("channelId")
    channelIdAdapter.toJson(writer, value.channelId)
    writer.endObject()
  }
}
