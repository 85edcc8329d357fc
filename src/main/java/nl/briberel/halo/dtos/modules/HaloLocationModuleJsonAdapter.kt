/*
 * Converts a HaloLocationModule to and from a JSON object with fourteen fixed keys: thirteen
 * localized text strings and a list of country codes. fromJson matches each key by its position in
 * options, reads it with the matching adapter, and clears that position's bit in an int mask. The
 * mask and the values then go to a constructor that also takes an int and a marker, found once by
 * reflection and cached. toJson writes all fourteen keys back in the same order.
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

/**
 * The Moshi instance is used only while the fields below are set up, to look up the String and
 * List adapters.
 */
public class HaloLocationModuleJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<HaloLocationModule>() {
  /**
   * A key's position in this list is the number selectName returns for it, the when branch that
   * handles it in fromJson, and the mask bit that branch clears. So reordering or inserting a name
   * here means renumbering both of those as well.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("location_permission_alert_title",
      "location_permission_alert_description", "location_permission_alert_button_text",
      "location_permission_denied_alert_title", "location_permission_denied_alert_description",
      "location_permission_denied_alert_button_later",
      "location_permission_denied_alert_button_allow", "location_not_allowed_title",
      "location_not_allowed_description", "location_not_allowed_button_text",
      "location_unkown_title", "location_unkown_description", "location_unkown_button_text",
      "country_codes")

  @LocalizedField
  private val stringAtLocalizedFieldAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, Types.getFieldJsonQualifierAnnotations(HaloLocationModuleJsonAdapter::class.java, "stringAtLocalizedFieldAdapter"), "locationPermissionAlertTitle")


  /**
   * Plain List<String> adapter with no qualifiers, so the country codes are not passed through the
   * localized-field handling.
   */
  private val countryCodesAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "countryCodes")

  @Volatile
  private var cachedConstructor: Constructor<HaloLocationModule>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("HaloLocationModule").append(')') }

  /**
   * Keys that are absent leave their variable null and their mask bit set. A key that is present
   * with an explicit JSON null throws through Util.unexpectedNull, which names the property, the
   * JSON key and the reader path.
   */
  override fun fromJson(reader: JsonReader): HaloLocationModule? {
    var locationPermissionAlertTitle: String? = null
    var locationPermissionAlertDescription: String? = null
    var locationPermissionAlertButtonText: String? = null
    var locationPermissionDeniedAlertTitle: String? = null
    var locationPermissionDeniedAlertDescription: String? = null
    var locationPermissionDeniedAlertButtonLater: String? = null
    var locationPermissionDeniedAlertButtonAllow: String? = null
    var locationNotAllowedTitle: String? = null
    var locationNotAllowedDescription: String? = null
    var locationNotAllowedButtonText: String? = null
    var locationUnknownTitle: String? = null
    var locationUnknownDescription: String? = null
    var locationUnknownButtonText: String? = null
    var countryCodes: List<String>? = null
    // Starts at -1 with all 32 bits set, and each key that is read clears its own bit. Example: if
    // only the title and country_codes arrive, -1 and not 0x1 and not 0x2000 gives 0xffffdffe.
    var mask0 = -1
    // Expects the value to be a JSON object. Any other token makes beginObject throw before
    // anything is read.
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName compares the next name against the prepared options and returns that name's
      // position in the list, or -1 if it matches none.
      when (reader.selectName(options)) {
        0 -> {
          locationPermissionAlertTitle = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("locationPermissionAlertTitle",
              "location_permission_alert_title", reader)

          // 0xfffffffe is every bit except bit 0, so this marks position 0 as supplied. Each later
          // branch clears the bit that matches its own index.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          locationPermissionAlertDescription = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("locationPermissionAlertDescription",
              "location_permission_alert_description", reader)

          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          locationPermissionAlertButtonText = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("locationPermissionAlertButtonText",
              "location_permission_alert_button_text", reader)

          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          locationPermissionDeniedAlertTitle = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("locationPermissionDeniedAlertTitle",
              "location_permission_denied_alert_title", reader)

          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          locationPermissionDeniedAlertDescription =
              stringAtLocalizedFieldAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("locationPermissionDeniedAlertDescription",
              "location_permission_denied_alert_description", reader)

          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          locationPermissionDeniedAlertButtonLater =
              stringAtLocalizedFieldAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("locationPermissionDeniedAlertButtonLater",
              "location_permission_denied_alert_button_later", reader)

          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          locationPermissionDeniedAlertButtonAllow =
              stringAtLocalizedFieldAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("locationPermissionDeniedAlertButtonAllow",
              "location_permission_denied_alert_button_allow", reader)

          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          locationNotAllowedTitle = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("locationNotAllowedTitle",
              "location_not_allowed_title", reader)

          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          locationNotAllowedDescription = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("locationNotAllowedDescription",
              "location_not_allowed_description", reader)

          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          locationNotAllowedButtonText = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("locationNotAllowedButtonText",
              "location_not_allowed_button_text", reader)

          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          locationUnknownTitle = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("locationUnknownTitle",
              "location_unkown_title", reader)

          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          locationUnknownDescription = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("locationUnknownDescription",
              "location_unkown_description", reader)

          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          locationUnknownButtonText = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("locationUnknownButtonText",
              "location_unkown_button_text", reader)

          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          countryCodes = countryCodesAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("countryCodes", "country_codes", reader)

          // 0xffffdfff clears bit 13, which is the position of country_codes in options.
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName leaves an unmatched name unread on the reader, so the name and its value
          // must both be skipped to reach the next key.
          reader.skipValue()
        }
      }
    }
    // endObject needs the whole object to be read, and the loop above guarantees that by consuming
    // every name and value.
    reader.endObject()
    // Calls the Kotlin constructor that takes all fourteen values, then the mask, then a marker.
    // For each parameter whose bit is still set, it uses that parameter's default in place of the
    // null passed here. The reflective lookup runs only while cachedConstructor is null, and the
    // result is kept for later calls.
    return (this.cachedConstructor ?: HaloLocationModule::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        List::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }).newInstance(locationPermissionAlertTitle,
        locationPermissionAlertDescription, locationPermissionAlertButtonText,
        locationPermissionDeniedAlertTitle, locationPermissionDeniedAlertDescription,
        locationPermissionDeniedAlertButtonLater, locationPermissionDeniedAlertButtonAllow,
        locationNotAllowedTitle, locationNotAllowedDescription, locationNotAllowedButtonText,
        locationUnknownTitle, locationUnknownDescription, locationUnknownButtonText,
        countryCodes, mask0, null)
  }

  /**
   * Rejects a null value instead of writing a JSON null. Callers that need nulls must wrap the
   * adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: HaloLocationModule?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes every key on each call, using the same spellings and order as options. That lets JSON
    // written by this method be read back by fromJson.
    writer.beginObject()
    writer.name("location_permission_alert_title")
    stringAtLocalizedFieldAdapter.toJson(writer, value.locationPermissionAlertTitle)
    writer.name("location_permission_alert_description")
    stringAtLocalizedFieldAdapter.toJson(writer, value.locationPermissionAlertDescription)
    writer.name("location_permission_alert_button_text")
    stringAtLocalizedFieldAdapter.toJson(writer, value.locationPermissionAlertButtonText)
    writer.name("location_permission_denied_alert_title")
    stringAtLocalizedFieldAdapter.toJson(writer, value.locationPermissionDeniedAlertTitle)
    writer.name("location_permission_denied_alert_description")
    stringAtLocalizedFieldAdapter.toJson(writer, value.locationPermissionDeniedAlertDescription)
    writer.name("location_permission_denied_alert_button_later")
    stringAtLocalizedFieldAdapter.toJson(writer,
        value.locationPermissionDeniedAlertButtonLater)
    writer.name("location_permission_denied_alert_button_allow")
    stringAtLocalizedFieldAdapter.toJson(writer,
        value.locationPermissionDeniedAlertButtonAllow)
    writer.name("location_not_allowed_title")
    stringAtLocalizedFieldAdapter.toJson(writer, value.locationNotAllowedTitle)
    writer.name("location_not_allowed_description")
    stringAtLocalizedFieldAdapter.toJson(writer, value.locationNotAllowedDescription)
    writer.name("location_not_allowed_button_text")
    stringAtLocalizedFieldAdapter.toJson(writer, value.locationNotAllowedButtonText)
    writer.name("location_unkown_title")
    stringAtLocalizedFieldAdapter.toJson(writer, value.locationUnknownTitle)
    writer.name("location_unkown_description")
    stringAtLocalizedFieldAdapter.toJson(writer, value.locationUnknownDescription)
    writer.name("location_unkown_button_text")
    stringAtLocalizedFieldAdapter.toJson(writer, value.locationUnknownButtonText)
    writer.name("country_codes")
    // The country codes go through the plain list adapter, not the localized string adapter, just
    // as they do when read.
    countryCodesAdapter.toJson(writer, value.countryCodes)
    writer.endObject()
  }
}
