/*
 * Converts HaloGenericSnackbarModule to and from a JSON object with the keys button_text_color and
 * duration_ms. fromJson reads whichever of the two keys are present and records in a bit mask
 * which ones it saw. It then builds the object through the Kotlin default-arguments constructor,
 * so absent keys keep the class defaults. toJson writes both keys on every call. The color goes
 * through the adapter Moshi resolves for the ColorField qualifier, and the duration goes through
 * the plain Int adapter.
 */
package nl.briberel.halo.dtos.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import nl.briberel.halo.factories.ColorField

class HaloGenericSnackbarModuleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HaloGenericSnackbarModule>() {
  /**
   * selectName returns a key's position in this list, so case 0 is button_text_color and case 1 is
   * duration_ms; reordering the list means changing fromJson to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("button_text_color", "duration_ms")

  @field:ColorField
  private val intAtColorFieldAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      Types.getFieldJsonQualifierAnnotations(javaClass, "intAtColorFieldAdapter"), "buttonTextColor")

  private val durationAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "duration")

  @Volatile
  private var constructorRef: Constructor<HaloGenericSnackbarModule>? = null

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("HaloGenericSnackbarModule").append(')') }

  override fun fromJson(reader: JsonReader): HaloGenericSnackbarModule {
    var buttonTextColor: Int = 0
    var duration: Int = 0

    // All bits start set, which means use the default, and each key read clears its bit. For input
    // holding only duration_ms, -1 and 0xfffffffd leaves bit 0 set, so buttonTextColor takes its
    // default and the 0 placeholder is ignored.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          buttonTextColor = intAtColorFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("buttonTextColor", "button_text_color", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          duration = durationAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("duration", "duration_ms", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The constructor is looked up once and kept in the volatile field; if two threads race here,
    // both find the same constructor.
    val localConstructor = constructorRef ?:
        HaloGenericSnackbarModule::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
      this.constructorRef = it
    }
    return localConstructor.newInstance(
        buttonTextColor,
        duration,
        mask0,
       /* DefaultConstructorMarker */ null)
  }

  override fun toJson(writer: JsonWriter, value_: HaloGenericSnackbarModule?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("button_text_color")
    intAtColorFieldAdapter.toJson(writer, value_.buttonTextColor)
    writer.name("duration_ms")
    durationAdapter.toJson(writer, value_.duration)
    writer.endObject()
  }
}
