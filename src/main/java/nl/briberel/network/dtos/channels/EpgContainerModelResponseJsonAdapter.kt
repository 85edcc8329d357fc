/*
 * Reads and writes EpgContainerModelResponse as an object with the keys id and containers.
 * fromJson collects both values and tracks in a bitmask whether id was read. It then builds the
 * instance through a cached reflective constructor, which applies the channelId default when that
 * bit stays set. toJson always writes both keys.
 */
package nl.briberel.network.dtos.channels

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import nl.briberel.network.dtos.items.ContentModelExtended
import java.lang.reflect.Constructor

class EpgContainerModelResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<EpgContainerModelResponse>() {
  /**
   * Index 0 is id and index 1 is containers, matching the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "containers")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "channelId")

  private val containersAdapter: JsonAdapter<List<ContentModelExtended>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ContentModelExtended::class.java),
      emptySet(), "containers")

  @Volatile
  private var constructorRef: Constructor<EpgContainerModelResponse>? = null

  override fun fromJson(reader: JsonReader): EpgContainerModelResponse {
    // Starts at 0 so that a missing id still passes a non-null Int; the mask bit stays set, so the
    // constructor uses its own default instead.
    var channelId: Int? = 0
    reader.beginObject()
    var containers: List<ContentModelExtended>? = null
    // Each cleared bit marks a parameter that was read; set bits use the default value.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          channelId = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("channelId", "id", reader)
          // Clears bit 0, the first parameter, turning -1 into -2 so the value that was read is
          // kept.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> containers = containersAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("containers", "containers", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Looked up once and then stored in constructorRef; the trailing Int slot is the mask, and the
    // marker argument is passed as null.
    val localConstructor: Constructor<EpgContainerModelResponse> = this.constructorRef
        ?: EpgContainerModelResponse::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType, List::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // containers has no default, so a missing key throws missingProperty, while a JSON null for it
    // was already rejected during reading.
    return localConstructor.newInstance(
        channelId,
        containers ?: throw Util.missingProperty("containers", "containers", reader),
        mask0,
        null)
  }

  override fun toJson(writer: JsonWriter, value_: EpgContainerModelResponse?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.channelId)
    writer.name("containers")
    containersAdapter.toJson(writer, value_.containers)
    writer.endObject()
  }

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("EpgContainerModelResponse").append(')') }
}
