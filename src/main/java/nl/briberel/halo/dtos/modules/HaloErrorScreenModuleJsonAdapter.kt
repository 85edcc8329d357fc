/*
 * Reads and writes HaloErrorScreenModule as a JSON object with four keys, passing each value to a
 * Moshi adapter fetched once when the adapter is built. fromJson records in a bit mask which keys
 * it saw and passes that mask to the Kotlin default-arguments constructor, which is found by
 * reflection and cached, so keys that are missing take the class's own defaults. toJson always
 * writes all four keys in a fixed order.
 */
package nl.briberel.halo.dtos.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import nl.briberel.halo.factories.ColorField
import nl.briberel.halo.factories.LocalizedField
import java.lang.reflect.Constructor

internal class HaloErrorScreenModuleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HaloErrorScreenModule>() {
  /**
   * selectName returns indices in this order, so cases 0–3 in fromJson and mask bits 0–3 must stay
   * aligned with it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("gif_animation_image",
      "icon_color", "title_label", "error_message")

  private val gifAnimationImageAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "gifAnimationImage")

  /**
   * getFieldJsonQualifierAnnotations reads this annotation from the field named in the string, so
   * the lookup yields a ColorField-qualified Int adapter; renaming the property without updating
   * that string breaks it.
   */
  @ColorField
  private val intAtColorFieldAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      Types.getFieldJsonQualifierAnnotations(HaloErrorScreenModuleJsonAdapter::class.java, "intAtColorFieldAdapter"),
      "iconColor")

  /**
   * Both title_label and error_message are read and written through this one
   * LocalizedField-qualified adapter.
   */
  @LocalizedField
  private val stringAtLocalizedFieldAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java,
      Types.getFieldJsonQualifierAnnotations(HaloErrorScreenModuleJsonAdapter::class.java, "stringAtLocalizedFieldAdapter"),
      "title")

  /**
   * Two threads may both miss the cache and look the constructor up; each stores an equivalent
   * object, and volatile makes the write visible.
   */
  @Volatile
  private var cachedConstructor: Constructor<HaloErrorScreenModule>? = null

  override fun fromJson(reader: JsonReader): HaloErrorScreenModule {
    // All bits start set, meaning "absent, use default", and each key that is read clears its bit.
    // Example: with only icon_color and title_label present, bits 1 and 2 clear, giving
    // 0xfffffff9, so gifAnimationImage and error take their defaults.
    var mask0 = -1
    var gifAnimationImage: String? = null
    // Placeholder only: while bit 1 stays set, the constructor ignores this and uses the default.
    var iconColor: Int? = 0
    var title: String? = null
    var error: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null throws instead of falling back to the default, because the key
          // still counts as present.
          gifAnimationImage = gifAnimationImageAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("gifAnimationImage", "gif_animation_image", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          iconColor = intAtColorFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("iconColor", "icon_color", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          title = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("title", "title_label", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          error = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("error", "error_message", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
      }
    }
    reader.endObject()
    val localConstructor = cachedConstructor
    // The parameters are the four properties, then the mask, then the marker type; this must match
    // the order of HaloErrorScreenModule's properties.
    val constructor = localConstructor ?: HaloErrorScreenModule::class.java.getDeclaredConstructor(
        String::class.java, Int::class.javaPrimitiveType,
        String::class.java, String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
      cachedConstructor = it
    }

    // Nulls passed for absent values are replaced by defaults wherever their bit is set; the
    // trailing null fills the marker parameter.
    return constructor.newInstance(
      gifAnimationImage,
      iconColor,
      title,
      error,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value: HaloErrorScreenModule?) {
    // Top-level nulls are rejected here; callers wrap the adapter with nullSafe() to write them.
    if (value == null) {
        throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("gif_animation_image")
    gifAnimationImageAdapter.toJson(writer, value.gifAnimationImage)
    writer.name("icon_color")
    intAtColorFieldAdapter.toJson(writer, value.iconColor)
    writer.name("title_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.title)
    writer.name("error_message")
    stringAtLocalizedFieldAdapter.toJson(writer, value.error)
    writer.endObject()
  }

  /**
   * 43 is only the builder's initial capacity.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("HaloErrorScreenModule").append(')') }
}
