/*
 * Converts between a JSON object of localized consent-screen texts and a HaloUserConsentsModule,
 * in both directions, through Moshi. Reading walks the object key by key and matches each key
 * against a fixed name table. It decodes one boolean and many strings with two delegate adapters
 * and records in a bitmask which keys were seen. The values and that mask then go to the class's
 * Kotlin default-argument constructor, found by reflection once and cached, so absent keys fall
 * back to the constructor's defaults. Writing emits every key in the same fixed order from the
 * object's properties.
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

/**
 * Moshi is used only while this adapter is being built, to look up the two delegate adapters; the
 * instance keeps no reference to it.
 */
class HaloUserConsentsModuleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HaloUserConsentsModule>() {
  /**
   * Index i in this table is what selectName returns for that key, and it must match branch i in
   * fromJson and bit i in the mask. Reordering or inserting a name without renumbering the
   * branches feeds values into the wrong constructor parameters. Keys are matched exactly, so
   * spellings such as advertisiment must stay as written.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "enable_user_consents",
    "enable_user_consents_cancel_button",
    "enable_user_consents_more_info_alert_close_button",
    "enable_user_consents_more_info_alert_title",
    "enable_recommendations_description",
    "enable_recommendations_title",
    "enable_targeted_advertising_description",
    "enable_targeted_advertising_title",
    "enable_user_consents_more_info_button",
    "enable_user_consents_ok_button",
    "user_consents_change_value_error",
    "user_consents_description",
    "user_consents_label",
    "user_consents_not_loaded_description",
    "disable_targeted_advertisiment_prompt_description",
    "disable_targeted_advertisiment_prompt_title",
    "disable_recommendations_prompt_description",
    "disable_recommendations_prompt_title",
    "user_consents_switch_off_alert_ok_button",
    "recommendations_title",
    "recommendations_description",
    "targeted_advertisement_title",
    "targeted_advertisement_description",
    "recommendations_more_info_alert_description",
    "targeted_advertising_more_info_alert_description"
  )

  /**
   * Decodes only the enable_user_consents flag, as a primitive boolean with no qualifier
   * annotations.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!, emptySet(),
      "enableUserConsents")

  @LocalizedField
  private val stringAtLocalizedFieldAdapter: JsonAdapter<String> =
      moshi.adapter<String>(String::class.java, Types.getFieldJsonQualifierAnnotations(javaClass, "stringAtLocalizedFieldAdapter"),
      "enableUserConsentsCancelButton")

  @Volatile
  private var cachedConstructor: Constructor<HaloUserConsentsModule>? = null

  override fun fromJson(reader: JsonReader): HaloUserConsentsModule {
    // These false or null placeholders reach the constructor only for keys that never appeared,
    // and there the set mask bit tells the constructor to use its default instead.
    var enableUserConsents: Boolean = false
    var enableUserConsentsCancelButton: String? = null
    var enableUserConsentsMoreInfoAlertCloseButton: String? = null
    var enableUserConsentsMoreInfoAlertTitle: String? = null
    var enableRecommendationsDescription: String? = null
    var enableRecommendationsTitle: String? = null
    var enableTargetedAdsDescription: String? = null
    var enableTargetedAdsTitle: String? = null
    var enableUserConsentsMoreInfoButton: String? = null
    var enableUserConsentsOkButton: String? = null
    var userConsentsChangeValueError: String? = null
    var userConsentsDescription: String? = null
    var userConsentsLabel: String? = null
    var userConsentNotLoadedDescription: String? = null
    var targetedAdsSwitchOffAlertDescription: String? = null
    var targetedAdsSwitchOffAlertTitle: String? = null
    var recommendationsSwitchOffAlertDescription: String? = null
    var recommendationsSwitchOffAlertTitle: String? = null
    var userConsentsSomethingSwitchOffAlertButton: String? = null
    var userConsentsRecommendationsTitle: String? = null
    var userConsentsRecommendationsDescription: String? = null
    var userConsentsTargetedAdsTitle: String? = null
    var userConsentsTargetedAdsDescription: String? = null
    var enableRecommendationsMoreInfoAlertDescription: String? = null
    var enableTargetedAdsMoreInfoAlertDescription: String? = null
    // Starts with all 32 bits set, meaning every parameter takes its default; each key read clears
    // its own bit. Example: if only enable_user_consents (bit 0) and user_consents_label (bit 12)
    // arrive, mask ends as -1 - 1 - 4096 = -4098.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A key repeated in the input is decoded again and its later value wins; its bit is already
      // clear, so the mask is unchanged.
      when (reader.selectName(this.options)) {
        0 -> {
          // An explicit JSON null is rejected with an exception naming both the property and the
          // JSON key, rather than being treated as an absent key.
          enableUserConsents = booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("enableUserConsents", "enable_user_consents", reader)
          mask = mask and ((1 shl 0).inv())
        }
        1 -> {
          // Every text branch follows this pattern: decode through the qualified string adapter,
          // throw on an explicit null, then clear the bit whose number equals the branch index.
          enableUserConsentsCancelButton = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("enableUserConsentsCancelButton",
              "enable_user_consents_cancel_button", reader)
          mask = mask and ((1 shl 1).inv())
        }
        2 -> {
          enableUserConsentsMoreInfoAlertCloseButton = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("enableUserConsentsMoreInfoAlertCloseButton",
              "enable_user_consents_more_info_alert_close_button", reader)
          mask = mask and ((1 shl 2).inv())
        }
        3 -> {
          enableUserConsentsMoreInfoAlertTitle = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("enableUserConsentsMoreInfoAlertTitle",
              "enable_user_consents_more_info_alert_title", reader)
          mask = mask and ((1 shl 3).inv())
        }
        4 -> {
          enableRecommendationsDescription = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("enableRecommendationsDescription",
              "enable_recommendations_description", reader)
          mask = mask and ((1 shl 4).inv())
        }
        5 -> {
          enableRecommendationsTitle = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("enableRecommendationsTitle", "enable_recommendations_title",
              reader)
          mask = mask and ((1 shl 5).inv())
        }
        6 -> {
          enableTargetedAdsDescription = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("enableTargetedAdsDescription",
              "enable_targeted_advertising_description", reader)
          mask = mask and ((1 shl 6).inv())
        }
        7 -> {
          enableTargetedAdsTitle = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("enableTargetedAdsTitle", "enable_targeted_advertising_title",
              reader)
          mask = mask and ((1 shl 7).inv())
        }
        8 -> {
          enableUserConsentsMoreInfoButton = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("enableUserConsentsMoreInfoButton",
              "enable_user_consents_more_info_button", reader)
          mask = mask and ((1 shl 8).inv())
        }
        9 -> {
          enableUserConsentsOkButton = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("enableUserConsentsOkButton", "enable_user_consents_ok_button",
              reader)
          mask = mask and ((1 shl 9).inv())
        }
        10 -> {
          userConsentsChangeValueError = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("userConsentsChangeValueError",
              "user_consents_change_value_error", reader)
          mask = mask and ((1 shl 10).inv())
        }
        11 -> {
          userConsentsDescription = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("userConsentsDescription", "user_consents_description", reader)
          mask = mask and ((1 shl 11).inv())
        }
        12 -> {
          userConsentsLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("userConsentsLabel", "user_consents_label", reader)
          mask = mask and ((1 shl 12).inv())
        }
        13 -> {
          userConsentNotLoadedDescription = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("userConsentNotLoadedDescription",
              "user_consents_not_loaded_description", reader)
          mask = mask and ((1 shl 13).inv())
        }
        14 -> {
          targetedAdsSwitchOffAlertDescription = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("targetedAdsSwitchOffAlertDescription",
              "disable_targeted_advertisiment_prompt_description", reader)
          mask = mask and ((1 shl 14).inv())
        }
        15 -> {
          targetedAdsSwitchOffAlertTitle =
              stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("targetedAdsSwitchOffAlertTitle",
              "disable_targeted_advertisiment_prompt_title", reader)
          mask = mask and ((1 shl 15).inv())
        }
        16 -> {
          recommendationsSwitchOffAlertDescription =
              stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("recommendationsSwitchOffAlertDescription",
              "disable_recommendations_prompt_description", reader)
          mask = mask and ((1 shl 16).inv())
        }
        17 -> {
          recommendationsSwitchOffAlertTitle = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("recommendationsSwitchOffAlertTitle",
              "disable_recommendations_prompt_title", reader)
          mask = mask and ((1 shl 17).inv())
        }
        18 -> {
          userConsentsSomethingSwitchOffAlertButton =
              stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("userConsentsSomethingSwitchOffAlertButton",
              "user_consents_switch_off_alert_ok_button", reader)
          mask = mask and ((1 shl 18).inv())
        }
        19 -> {
          userConsentsRecommendationsTitle = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("userConsentsRecommendationsTitle",
              "recommendations_title", reader)
          mask = mask and ((1 shl 19).inv())
        }
        20 -> {
          userConsentsRecommendationsDescription =
              stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("userConsentsRecommendationsDescription",
              "recommendations_description", reader)
          mask = mask and ((1 shl 20).inv())
        }
        21 -> {
          userConsentsTargetedAdsTitle =
              stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("userConsentsTargetedAdsTitle", "targeted_advertisement_title", reader)
          mask = mask and ((1 shl 21).inv())
        }
        22 -> {
          userConsentsTargetedAdsDescription =
              stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("userConsentsTargetedAdsDescription", "targeted_advertisement_description", reader)
          mask = mask and ((1 shl 22).inv())
        }
        23 -> {
          enableRecommendationsMoreInfoAlertDescription = stringAtLocalizedFieldAdapter.fromJson(reader)
              ?: throw
              Util.unexpectedNull("enableRecommendationsMoreInfoAlertDescription",
                  "recommendations_more_info_alert_description", reader)
          mask = mask and ((1 shl 23).inv())
        }
        24 -> {
          enableTargetedAdsMoreInfoAlertDescription = stringAtLocalizedFieldAdapter.fromJson(reader)
              ?: throw
              Util.unexpectedNull("enableTargetedAdsMoreInfoAlertDescription",
                  "targeted_advertising_more_info_alert_description", reader)
          // Bit 24 is the highest one cleared; bits 25 to 31 stay set for any input and match no
          // constructor parameter.
          mask = mask and ((1 shl 24).inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName drops the unmatched key and skipValue discards its whole value, nested
          // objects or arrays included, so unknown keys never fail the read.
          reader.skipValue()
        }
      }
    }
    // The instance is built only after the closing brace is consumed, which leaves the reader
    // positioned just past this object.
    reader.endObject()
    // The volatile field is read once into a local, so the null check and the later use see the
    // same value.
    val localConstructor: Constructor<HaloUserConsentsModule>? = this.cachedConstructor
    return if (localConstructor == null) {
      // This signature is Kotlin's synthetic default-argument constructor: the boolean and 24
      // strings in parameter order, then the int mask and a DefaultConstructorMarker. It throws
      // NoSuchMethodException if the class's parameters change or it declares no default values.
      val constructor: Constructor<HaloUserConsentsModule> =
          HaloUserConsentsModule::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      // Stored only after a successful lookup, so a failed lookup is simply tried again on the
      // next call.
      this.cachedConstructor = constructor
      constructor
    }
    else {
      // Arguments follow the parameter types above in the same order; the trailing null fills the
      // marker slot, which only serves to select this constructor signature.
      localConstructor
    }.newInstance(enableUserConsents, enableUserConsentsCancelButton,
    enableUserConsentsMoreInfoAlertCloseButton, enableUserConsentsMoreInfoAlertTitle,
    enableRecommendationsDescription, enableRecommendationsTitle, enableTargetedAdsDescription,
    enableTargetedAdsTitle, enableUserConsentsMoreInfoButton, enableUserConsentsOkButton,
    userConsentsChangeValueError, userConsentsDescription, userConsentsLabel,
    userConsentNotLoadedDescription, targetedAdsSwitchOffAlertDescription,
    targetedAdsSwitchOffAlertTitle, recommendationsSwitchOffAlertDescription,
    recommendationsSwitchOffAlertTitle, userConsentsSomethingSwitchOffAlertButton,
    userConsentsRecommendationsTitle, userConsentsRecommendationsDescription,
    userConsentsTargetedAdsTitle, userConsentsTargetedAdsDescription,
    enableRecommendationsMoreInfoAlertDescription, enableTargetedAdsMoreInfoAlertDescription, mask,
    null)
  }

  /**
   * Writes every key unconditionally, in name-table order, so a module read from input with keys
   * missing is written back with the constructor's default values in their place.
   */
  override fun toJson(writer: JsonWriter, value: HaloUserConsentsModule?) {
    // A null module is rejected rather than written as JSON null; wrapping this adapter with
    // nullSafe handles null before this method is reached.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enable_user_consents")
    booleanAdapter.toJson(writer, value.enableUserConsents)
    writer.name("enable_user_consents_cancel_button")
    // Text properties are written through the same qualified string adapter they were decoded
    // with, keeping reading and writing symmetric.
    stringAtLocalizedFieldAdapter.toJson(writer, value.enableUserConsentsCancelButton)
    writer.name("enable_user_consents_more_info_alert_close_button")
    stringAtLocalizedFieldAdapter.toJson(writer, value.enableUserConsentsMoreInfoAlertCloseButton)
    writer.name("enable_user_consents_more_info_alert_title")
    stringAtLocalizedFieldAdapter.toJson(writer, value.enableUserConsentsMoreInfoAlertTitle)
    writer.name("enable_recommendations_description")
    stringAtLocalizedFieldAdapter.toJson(writer, value.enableRecommendationsDescription)
    writer.name("enable_recommendations_title")
    stringAtLocalizedFieldAdapter.toJson(writer, value.enableRecommendationsTitle)
    writer.name("enable_targeted_advertising_description")
    stringAtLocalizedFieldAdapter.toJson(writer, value.enableTargetedAdsDescription)
    writer.name("enable_targeted_advertising_title")
    stringAtLocalizedFieldAdapter.toJson(writer, value.enableTargetedAdsTitle)
    writer.name("enable_user_consents_more_info_button")
    stringAtLocalizedFieldAdapter.toJson(writer, value.enableUserConsentsMoreInfoButton)
    writer.name("enable_user_consents_ok_button")
    stringAtLocalizedFieldAdapter.toJson(writer, value.enableUserConsentsOkButton)
    writer.name("user_consents_change_value_error")
    stringAtLocalizedFieldAdapter.toJson(writer, value.userConsentsChangeValueError)
    writer.name("user_consents_description")
    stringAtLocalizedFieldAdapter.toJson(writer, value.userConsentsDescription)
    writer.name("user_consents_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.userConsentsLabel)
    writer.name("user_consents_not_loaded_description")
    stringAtLocalizedFieldAdapter.toJson(writer, value.userConsentNotLoadedDescription)
    writer.name("disable_targeted_advertisiment_prompt_description")
    stringAtLocalizedFieldAdapter.toJson(writer, value.targetedAdsSwitchOffAlertDescription)
    writer.name("disable_targeted_advertisiment_prompt_title")
    stringAtLocalizedFieldAdapter.toJson(writer, value.targetedAdsSwitchOffAlertTitle)
    writer.name("disable_recommendations_prompt_description")
    stringAtLocalizedFieldAdapter.toJson(writer, value.recommendationsSwitchOffAlertDescription)
    writer.name("disable_recommendations_prompt_title")
    stringAtLocalizedFieldAdapter.toJson(writer, value.recommendationsSwitchOffAlertTitle)
    writer.name("user_consents_switch_off_alert_ok_button")
    stringAtLocalizedFieldAdapter.toJson(writer, value.userConsentsSomethingSwitchOffAlertButton)
    writer.name("recommendations_title")
    stringAtLocalizedFieldAdapter.toJson(writer, value.userConsentsRecommendationsTitle)
    writer.name("recommendations_description")
    stringAtLocalizedFieldAdapter.toJson(writer, value.userConsentsRecommendationsDescription)
    writer.name("targeted_advertisement_title")
    stringAtLocalizedFieldAdapter.toJson(writer, value.userConsentsTargetedAdsTitle)
    writer.name("targeted_advertisement_description")
    stringAtLocalizedFieldAdapter.toJson(writer, value.userConsentsTargetedAdsDescription)
    writer.name("recommendations_more_info_alert_description")
    stringAtLocalizedFieldAdapter.toJson(writer, value.enableRecommendationsMoreInfoAlertDescription)
    writer.name("targeted_advertising_more_info_alert_description")
    // This last key mirrors reader branch 24. Adding a property means changing the name table, a
    // reader branch, the constructor signature, the newInstance arguments and this method
    // together.
    stringAtLocalizedFieldAdapter.toJson(writer, value.enableTargetedAdsMoreInfoAlertDescription)
    writer.endObject()
  }

  /**
   * The capacity 44 is the exact length of the result: 21 characters of prefix, 22 of class name
   * and one closing parenthesis.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("HaloUserConsentsModule").append(')')
    }
}
