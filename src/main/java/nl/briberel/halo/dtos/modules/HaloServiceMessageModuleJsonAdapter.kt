/*
 * Converts between JSON and HaloServiceMessageModule with Moshi for three keys: two texts through
 * the LocalizedField-qualified string adapter and one Boolean. fromJson records which keys it read
 * in a bitmask and builds the object through the cached Kotlin defaults constructor. Missing keys
 * therefore fall back to the empty strings and false declared on the class, while toJson always
 * writes all three keys.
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

class HaloServiceMessageModuleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HaloServiceMessageModule>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("alert_service_message_description_label_android",
      "alert_service_message_enabled_android", "alert_service_message_title_label_android")

  @field:LocalizedField
  private val stringAtLocalizedFieldAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      Types.getFieldJsonQualifierAnnotations(HaloServiceMessageModuleJsonAdapter::class.java,
      "stringAtLocalizedFieldAdapter"), "descriptionText")

  private val isEnabledAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isEnabled")

  @Volatile private var constructorRef: Constructor<HaloServiceMessageModule>? = null

  override fun fromJson(reader: JsonReader): HaloServiceMessageModule {
    var descriptionText: String? = null
    // Starts as false rather than null because the constructor parameter is a primitive boolean,
    // and reflection cannot pass null to it. When the key is absent, bit 1 stays set and the
    // declared default replaces this false anyway.
    var isEnabled: Boolean? = false
    var titleText: String? = null

    // Bits 0, 1 and 2 track description, enabled and title. Example: JSON holding only the enabled
    // flag clears bit 1, giving 0xFFFFFFFD, so both texts become empty strings.
    var mask0 = 0xFFFFFFFF.toInt()
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          descriptionText = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("descriptionText",
                  "alert_service_message_description_label_android", reader)
          mask0 = mask0 and 0xFFFFFFFE.toInt()
        }
        1 -> {
          // A JSON null for the flag throws a JsonDataException rather than falling back to false.
          isEnabled = isEnabledAdapter.fromJson(reader) ?: throw
                  Util.unexpectedNull("isEnabled", "alert_service_message_enabled_android", reader)
          mask0 = mask0 and 0xFFFFFFFD.toInt()
        }
        2 -> {
          titleText = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("titleText", "alert_service_message_title_label_android", reader)
          mask0 = mask0 and 0xFFFFFFFB.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The signature must be String, boolean, String, the Int mask and then the marker. It is
    // looked up once and kept in constructorRef.
    @Suppress("UNCHECKED_CAST")
    val localConstructor = this.constructorRef ?: HaloServiceMessageModule::class.java.getDeclaredConstructor(
        String::class.java, Boolean::class.javaPrimitiveType, String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
      this.constructorRef = it }
    return localConstructor.newInstance(
        descriptionText, isEnabled, titleText, mask0, null
    )
  }

  override fun toJson(writer: JsonWriter, value: HaloServiceMessageModule?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("alert_service_message_description_label_android")
    stringAtLocalizedFieldAdapter.toJson(writer, value.descriptionText)
    writer.name("alert_service_message_enabled_android")
    isEnabledAdapter.toJson(writer, value.isEnabled)
    writer.name("alert_service_message_title_label_android")
    stringAtLocalizedFieldAdapter.toJson(writer, value.titleText)
    writer.endObject()
  }

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("HaloServiceMessageModule").append(')') }
}
