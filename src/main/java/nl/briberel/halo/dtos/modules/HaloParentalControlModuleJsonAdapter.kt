/*
 * Converts HaloParentalControlModule to and from a JSON object with five snake_case keys: four
 * localized strings and an error list. fromJson reads the keys in any order into locals. Each key
 * it sees clears one bit of a mask. It then calls the class's defaults constructor by reflection,
 * so absent keys take the class's own default values. toJson writes all five keys back in a fixed
 * order. The four string fields share one adapter looked up under the LocalizedField qualifier,
 * and the constructor lookup is cached across calls.
 */
package nl.briberel.halo.dtos.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import nl.briberel.halo.dtos.modules.core.HaloErrorModule
import nl.briberel.halo.factories.LocalizedField

class HaloParentalControlModuleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HaloParentalControlModule>() {
  /**
   * The index order here is what selectName returns, and it must match the when branches below: 0
   * is blocked_item_title, through 4 for error_list.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("blocked_item_title",
      "unlock_parental_control_description", "unlock_parental_control_generic_description",
      "unlock_parental_control_title", "error_list")

  /**
   * getFieldJsonQualifierAnnotations reads the annotation on this field back, so Moshi returns the
   * String adapter registered for LocalizedField; without it the plain String adapter would be
   * used.
   */
  @field:LocalizedField
  private val stringAtLocalizedFieldAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      Types.getFieldJsonQualifierAnnotations(HaloParentalControlModuleJsonAdapter::class.java,
      "stringAtLocalizedFieldAdapter"), "blockedItemTitle")

  private val errorListAdapter: JsonAdapter<List<HaloErrorModule>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, HaloErrorModule::class.java), emptySet(), "errorList")

  /**
   * Volatile so a constructor cached by one thread is visible to others; a race at worst repeats
   * the reflective lookup.
   */
  @Volatile
  private var cachedConstructor: Constructor<HaloParentalControlModule>? = null

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("HaloParentalControlModule").append(')') }

  override fun fromJson(reader: JsonReader): HaloParentalControlModule {
    var blockedItemTitle: String? = null
    var unlockParentalControlDescription: String? = null
    var unlockParentalControlGenericDescription: String? = null
    var unlockParentalControlTitle: String? = null
    var errorList: List<HaloErrorModule>? = null
    // All bits start set, meaning "use the default"; each key read clears its bit. Example: if
    // only error_list is present the mask ends as 0xffffffef, so the first four parameters take
    // their defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for a key not in options; that key and its value are skipped so
      // extra keys don't fail parsing.
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for a present key throws rather than falling back to the
          // default; only an absent key gets the default.
          blockedItemTitle = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("blockedItemTitle",
              "blocked_item_title", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          unlockParentalControlDescription = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unlockParentalControlDescription", "unlock_parental_control_description",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          unlockParentalControlGenericDescription = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unlockParentalControlGenericDescription", "unlock_parental_control_generic_description", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          unlockParentalControlTitle = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unlockParentalControlTitle", "unlock_parental_control_title",
              reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          errorList = errorListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("errorList",
              "error_list", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<HaloParentalControlModule> =
        this.cachedConstructor ?: HaloParentalControlModule::class.java.getDeclaredConstructor(
        String::class.java, String::class.java, String::class.java, String::class.java,
        List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.cachedConstructor = it }
    // The int argument is the mask and the final null fills the marker parameter; a local still
    // null here is passed but ignored because its mask bit is still set.
    return localConstructor.newInstance(
        blockedItemTitle,
        unlockParentalControlDescription,
        unlockParentalControlGenericDescription,
        unlockParentalControlTitle,
        errorList,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: HaloParentalControlModule?) {
    // Null is rejected rather than written as JSON null.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written each time, even when its field still holds the default.
    writer.beginObject()
    writer.name("blocked_item_title")
    stringAtLocalizedFieldAdapter.toJson(writer, value.blockedItemTitle)
    writer.name("unlock_parental_control_description")
    stringAtLocalizedFieldAdapter.toJson(writer, value.unlockParentalControlDescription)
    writer.name("unlock_parental_control_generic_description")
    stringAtLocalizedFieldAdapter.toJson(writer, value.unlockParentalControlGenericDescription)
    writer.name("unlock_parental_control_title")
    stringAtLocalizedFieldAdapter.toJson(writer, value.unlockParentalControlTitle)
    writer.name("error_list")
    errorListAdapter.toJson(writer, value.errorList)
    writer.endObject()
  }
}
