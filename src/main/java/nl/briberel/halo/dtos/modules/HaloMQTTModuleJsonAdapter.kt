/*
 * Converts between a JSON object with three keys and HaloMQTTModule, reading and writing a
 * boolean, a long and a localized string through adapters taken once from the supplied Moshi.
 * fromJson gathers each recognised value into a local and records in a bit mask which keys were
 * present. It then passes the values and the mask to the class's default-argument constructor,
 * which it finds by reflection and caches in constructorRef. toJson writes all three keys, in the
 * same order as the options table.
 */
package nl.briberel.halo.dtos.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import nl.briberel.halo.factories.LocalizedField
import java.lang.reflect.Constructor

class HaloMQTTModuleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HaloMQTTModule>() {

  /**
   * Order matters here: selectName returns a key's position in this list, so the cases 0, 1 and 2
   * in fromJson and mask bits 0, 1 and 2 all follow this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "mqtt_android_enabled", "mqtt_messages_per_second",
      "mqtt_playing_vod")

  /**
   * Types.getFieldJsonQualifierAnnotations reads the qualifier from this very field, so the
   * LocalizedField annotation is what makes Moshi return the qualified String adapter instead of
   * the plain one.
   */
  @field:LocalizedField
  private val stringAtLocalizedFieldAdapter: JsonAdapter<String> = moshi.adapter(
      String::class.java,
      Types.getFieldJsonQualifierAnnotations(HaloMQTTModuleJsonAdapter::class.java, "stringAtLocalizedFieldAdapter"),
      "messagesPrefix")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
      Boolean::class.javaPrimitiveType, emptySet(), "isEnabled")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(
      Long::class.javaPrimitiveType, emptySet(), "messagesThreshold")

  /**
   * Holds the constructor lookup so reflection runs once; concurrent first calls may each look it
   * up and store an equivalent constructor.
   */
  @Volatile
  private var constructorRef: Constructor<HaloMQTTModule>? = null

  override fun fromJson(reader: JsonReader): HaloMQTTModule {
    var isEnabled: Boolean? = null
    var messagesThreshold: Long? = null
    var messagesPrefix: String? = null
    // Each cleared bit marks a parameter that was read and must not take its default value.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice, the later value overwrites the earlier one. An explicit JSON null
      // for any known key throws through Util.unexpectedNull instead of falling back to a default.
      when (reader.selectName(options)) {

        0 -> {
          isEnabled = booleanAdapter.fromJson(reader)
          if (isEnabled == null)
            throw Util.unexpectedNull("isEnabled", "mqtt_android_enabled", reader)
          // Example: when only mqtt_android_enabled and mqtt_playing_vod arrive, mask0 ends as
          // 0xfffffffa. Bit 1 stays set, so the constructor uses the declared default for
          // messagesThreshold.
          mask0 = mask0 and 0xfffffffe.toInt()
        }

        1 -> {
          messagesThreshold = longAdapter.fromJson(reader)
          if (messagesThreshold == null)
            throw Util.unexpectedNull("messagesThreshold", "mqtt_messages_per_second", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }

        2 -> {
          messagesPrefix = stringAtLocalizedFieldAdapter.fromJson(reader)
          if (messagesPrefix == null)
            throw Util.unexpectedNull("messagesPrefix", "mqtt_playing_vod", reader)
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

    val constructor = constructorRef ?: HaloMQTTModule::class.java.getDeclaredConstructor(
        Boolean::class.javaPrimitiveType, Long::class.javaPrimitiveType,
        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
    ).also {
      constructorRef = it
    }
    
    // For a key that never arrived, the value passed here is ignored because its mask bit is still
    // set. The trailing null fills the marker parameter that the default-argument constructor
    // signature requires.
    return constructor.newInstance(isEnabled ?: false, messagesThreshold ?: 0L, messagesPrefix,
        mask0, null)
  }

  /**
   * Accepts only non-null values and throws on null, so callers must wrap the adapter with
   * nullSafe() to emit a JSON null.
   */
  override fun toJson(writer: JsonWriter, value: HaloMQTTModule?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mqtt_android_enabled")
    booleanAdapter.toJson(writer, value.isEnabled)
    writer.name("mqtt_messages_per_second")
    longAdapter.toJson(writer, value.messagesThreshold)
    writer.name("mqtt_playing_vod")
    stringAtLocalizedFieldAdapter.toJson(writer, value.messagesPrefix)
    writer.endObject()
  }

  override fun toString(): String {
    return "GeneratedJsonAdapter(HaloMQTTModule)"
  }
}
