/*
 * Reads and writes HaloPackageModule with Moshi. The display name goes through whatever adapter
 * Moshi has for the LocalizedField qualifier, and the two optional strings go through a plain one.
 * Because the class has default values, fromJson records in a bit mask which keys were seen. It
 * then builds the object through a defaults-aware constructor that is found by reflection and
 * cached.
 */
package nl.briberel.halo.dtos.modules.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import nl.briberel.halo.factories.LocalizedField
import java.lang.reflect.Constructor

class HaloPackageModuleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HaloPackageModule>() {
  private val options: JsonReader.Options = JsonReader.Options.of("display_name", "ga_tag", "ids")

  /**
   * Types.getFieldJsonQualifierAnnotations reads the qualifier from this very field, which is why
   * the annotation targets the field and the name string must match this property.
   */
  @field:LocalizedField
  private val stringAtLocalizedFieldAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      Types.getFieldJsonQualifierAnnotations(HaloPackageModuleJsonAdapter::class.java,
          "stringAtLocalizedFieldAdapter"),
      "displayName")

  /**
   * Nullable, so a JSON null is kept as null; it also reads and writes ids.
   */
  private val gaTagAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "gaTag")

  /**
   * Filled on first use; volatile so other threads see it, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<HaloPackageModule>? = null

  override fun fromJson(reader: JsonReader): HaloPackageModule {
    var displayName: String? = null
    var gaTag: String? = null
    var ids: String? = null
    reader.beginObject()
    // A set bit means the constructor uses the default for that parameter, and seeing a key clears
    // its bit. With only display_name present, -1 and 0xfffffffe gives 0xfffffffe, so gaTag and
    // ids keep their null defaults.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // Though the property defaults to "", an explicit null display name is rejected.
            displayName = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("displayName", "display_name", reader)
            mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
            gaTag = gaTagAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
            ids = gaTagAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<HaloPackageModule> = constructorRef ?:
        HaloPackageModule::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        .also { constructorRef = it }
    // Passes the three values, the mask, and null in the marker slot; a parameter whose bit is
    // still set takes its default whatever value is passed.
    return localConstructor.newInstance(displayName, gaTag, ids, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: HaloPackageModule?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("display_name")
    stringAtLocalizedFieldAdapter.toJson(writer, value.displayName)
    writer.name("ga_tag")
    gaTagAdapter.toJson(writer, value.gaTag)
    writer.name("ids")
    gaTagAdapter.toJson(writer, value.ids)
    writer.endObject()
  }

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("HaloPackageModule").append(')') }
}
