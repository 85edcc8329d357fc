/*
 * Reads and writes HaloContentRightsModule as a JSON object with three string keys, all passed
 * through one LocalizedField-qualified Moshi adapter. fromJson records which keys were present in
 * a bitmask and hands it to a cached reflective constructor, which substitutes the empty-string
 * defaults for the rest. toJson always writes all three keys in the same order.
 */
package nl.briberel.halo.dtos.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import nl.briberel.halo.factories.LocalizedField

class HaloContentRightsModuleJsonAdapter : JsonAdapter<HaloContentRightsModule> {
  /**
   * Positions 0 to 2 in this list select the when branches below and bits 0 to 2 of mask0.
   */
  private final val options: JsonReader.Options = JsonReader.Options.of(
			"ooh_error_message", "stb_error_message", "vod_not_purchased")

  @field:LocalizedField
  private final val stringAtLocalizedFieldAdapter: JsonAdapter<String>

  @Volatile
  private var constructorRef: Constructor<HaloContentRightsModule>? = null

  constructor(moshi: Moshi) : super() {
    this.stringAtLocalizedFieldAdapter = moshi.adapter<String>(String::class.java,
        Types.getFieldJsonQualifierAnnotations(this.javaClass, "stringAtLocalizedFieldAdapter"),
        "oohErrorMessage")
  }

  public override fun fromJson(reader: JsonReader): HaloContentRightsModule {
    reader.beginObject()
    // Any property left null here keeps its mask bit set, so the constructor replaces the null
    // with its empty-string default.
    var oohErrorMessage:String? = null
    var stbErrorMessage:String? = null
    var vodNotPurchasedMessage:String? = null
    // A cleared bit marks a property that was read; set bits make the constructor use its default
    var mask0 = -1

    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null for any key throws a JsonDataException instead of defaulting to an empty
          // string.
          oohErrorMessage = this.stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("oohErrorMessage", "ooh_error_message", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          stbErrorMessage = this.stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stbErrorMessage", "stb_error_message", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          vodNotPurchasedMessage = this.stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vodNotPurchasedMessage", "vod_not_purchased", reader)
          // Example: {"stb_error_message":"x","foo":1} skips foo and clears only bit 1, so mask0
          // is -3 and the result has stbErrorMessage "x" with the other two messages set to "".
          mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    // The parameters are the three strings, the Int mask and the marker; the constructor is looked
    // up once and then reused from constructorRef.
    val localConstructor: Constructor<HaloContentRightsModule> = this.constructorRef
        ?: HaloContentRightsModule::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            String::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The trailing null fills the marker parameter, which carries no data.
    return localConstructor.newInstance(oohErrorMessage, stbErrorMessage, vodNotPurchasedMessage, mask0, null)
  }

  public override fun toJson(writer: JsonWriter, value: HaloContentRightsModule?) {
    // A null module is refused here; wrapping the adapter with nullSafe() is what lets null be
    // written as JSON null.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ooh_error_message")
    this.stringAtLocalizedFieldAdapter.toJson(writer, value.oohErrorMessage)
    writer.name("stb_error_message")
    this.stringAtLocalizedFieldAdapter.toJson(writer, value.stbErrorMessage)
    writer.name("vod_not_purchased")
    this.stringAtLocalizedFieldAdapter.toJson(writer, value.vodNotPurchasedMessage)
    writer.endObject()
  }

  public override fun toString(): String {
    return "GeneratedJsonAdapter(HaloContentRightsModule)"
  }
}
