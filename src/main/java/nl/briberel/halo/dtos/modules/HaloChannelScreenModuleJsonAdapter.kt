/*
 * Converts HaloChannelScreenModule to and from a JSON object with the keys input_placeholder_text,
 * divider_line_color and checkmark_color. Each value goes through a Moshi adapter chosen by the
 * qualifier annotation on the matching field here, so the placeholder and both colors are
 * converted by whatever adapters are registered for LocalizedField and ColorField. Absent keys
 * fall back to the data class defaults through a bit mask passed to its default-argument
 * constructor. Keys that are present but null are rejected.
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
import nl.briberel.halo.factories.LocalizedField

class HaloChannelScreenModuleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HaloChannelScreenModule>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
      "input_placeholder_text",
      "divider_line_color",
      "checkmark_color")

  /**
   * getFieldJsonQualifierAnnotations reads the annotation placed on this very field, which is how
   * the qualifier reaches moshi.adapter, so the string must match the field's name.
   */
  @field:LocalizedField
  private val stringAtLocalizedFieldAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, Types.getFieldJsonQualifierAnnotations(javaClass,
      "stringAtLocalizedFieldAdapter"), "inputPlaceholder")

  /**
   * One adapter serves both color keys, since they share the same type and qualifier.
   */
  @field:ColorField
  private val intAtColorFieldAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.java, Types.getFieldJsonQualifierAnnotations(javaClass,
      "intAtColorFieldAdapter"), "dividerLineColor")

  @Volatile
  private var constructorRef: Constructor<HaloChannelScreenModule>? = null

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("HaloChannelScreenModule").append(')')
  }

  override fun fromJson(reader: JsonReader): HaloChannelScreenModule {
    var inputPlaceholder: String? = null
    // The 0 start values are never used as colors: when a color key is absent, its mask bit stays
    // set and the constructor substitutes Color.WHITE.
    var dividerLineColor: Int? = 0
    var checkmarkColor: Int? = 0
    // Bit 0 covers the placeholder, bit 1 the divider color and bit 2 the checkmark color.
    // Example: JSON with only checkmark_color ends with -1 and ~4, which is -5, giving an empty
    // placeholder and a white divider.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          inputPlaceholder =
              stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("inputPlaceholder",
              "input_placeholder_text", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          dividerLineColor =
              intAtColorFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("dividerLineColor",
              "divider_line_color", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          checkmarkColor =
              intAtColorFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("checkmarkColor",
              "checkmark_color", reader)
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
    val localConstructor = constructorRef ?:
            HaloChannelScreenModule::class.java.getDeclaredConstructor(
        String::class.java,
        Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
    return localConstructor.newInstance(
        inputPlaceholder,
        dividerLineColor,
        checkmarkColor,
        mask0,
        /* DefaultConstructorMarker */ null)
  }

  override fun toJson(writer: JsonWriter, value: HaloChannelScreenModule?) {
    requireNotNull(value) { "value was null! Wrap in .nullSafe() to write nullable values." }
    writer.beginObject()
    writer.name("input_placeholder_text")
    stringAtLocalizedFieldAdapter.toJson(writer, value.inputPlaceholder)
    writer.name("divider_line_color")
    intAtColorFieldAdapter.toJson(writer, value.dividerLineColor)
    writer.name("checkmark_color")
    intAtColorFieldAdapter.toJson(writer, value.checkmarkColor)
    writer.endObject()
  }
}
