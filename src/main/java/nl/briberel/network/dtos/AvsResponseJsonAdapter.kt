/*
 * Converts AvsResponse JSON to objects and back with Moshi for one payload type T. fromJson
 * decodes the three string fields through one shared String adapter and the payload through an
 * adapter for types[0], marks seen keys in a bit mask, and builds the object through a cached
 * reflective constructor; toJson writes all four keys in a fixed order.
 */
package nl.briberel.network.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

class AvsResponseJsonAdapter<T>(
  moshi: Moshi,
  types: Array<out Type>
) : JsonAdapter<AvsResponse<T>>() {
  /**
   * Only one type argument is accepted: for AvsResponse<EmptyResponse>, types holds just
   * EmptyResponse, and any other count throws IllegalArgumentException.
   */
  init {
    require(types.size == 1) {
      "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
    }
  }

  private val options: JsonReader.Options = JsonReader.Options.of("resultCode", "message",
      "errorDescription", "resultObj")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "resultCode")

  private val resultObjAdapter: JsonAdapter<T> = moshi.adapter<T>(types[0], emptySet(),
      "resultObj")

  @Volatile
  private var constructorRef: Constructor<AvsResponse<T>>? = null

  override fun toString(): String = "GeneratedJsonAdapter(AvsResponse)"

  @Suppress("UNCHECKED_CAST")
  override fun fromJson(reader: JsonReader): AvsResponse<T>? {
    reader.beginObject()
    var resultCode: String? = null
    var message: String? = null
    var errorDescription: String? = null
    var resultObj: T? = null
    // Set bits ask the constructor for that parameter's Kotlin default; JSON carrying only
    // resultCode and resultObj clears bits 0 and 3, leaving 0xfffffff6, so message and
    // errorDescription become empty strings.
    var mask: Int = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // unknown name
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          resultCode = stringAdapter.fromJson(reader)
          if (resultCode == null) {
            throw Util.unexpectedNull("resultCode", "resultCode", reader)
          }
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          message = stringAdapter.fromJson(reader)
          if (message == null) {
            throw Util.unexpectedNull("message", "message", reader)
          }
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          errorDescription = stringAdapter.fromJson(reader)
          if (errorDescription == null) {
            throw Util.unexpectedNull("errorDescription", "errorDescription", reader)
          }
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          // The payload is nullable, so JSON null is accepted without a check and gives the same
          // null as a missing key.
          resultObj = resultObjAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<AvsResponse<T>>? = this.constructorRef
    // Parameter types are the three Strings, Object for the erased T, then the Int mask and the
    // marker; the first lookup is cached in the volatile constructorRef.
    val constructorToUse =
        localConstructor ?: (AvsResponse::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, String::class.java, Object::class.java, Integer.TYPE,
        Util.DEFAULT_CONSTRUCTOR_MARKER) as Constructor<AvsResponse<T>>).also {
      this.constructorRef = it
    }
    return constructorToUse.newInstance(resultCode, message, errorDescription, resultObj, mask,
        null)
  }

  override fun toJson(writer: JsonWriter, value: AvsResponse<T>?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("resultCode")
    stringAdapter.toJson(writer, value.resultCode)
    writer.name("message")
    stringAdapter.toJson(writer, value.message)
    writer.name("errorDescription")
    stringAdapter.toJson(writer, value.errorDescription)
    writer.name("resultObj")
    resultObjAdapter.toJson(writer, value.resultObj)
    writer.endObject()
  }
}
