/*
 * Reads and writes HaloLoginScreenModule as a JSON object with nineteen snake_case keys. fromJson
 * walks the object once. It matches each key against options by index, decodes the value with the
 * adapter for that field's kind, and clears that key's bit in a mask. It then calls the class's
 * default-arguments constructor through reflection, so any key never seen takes its declared
 * default. toJson writes every field in one fixed order, with colors and localized strings each
 * going through one shared qualified adapter, while the URL and the error list use plain adapters.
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
import nl.briberel.halo.factories.ColorField
import nl.briberel.halo.factories.LocalizedField

internal class HaloLoginScreenModuleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HaloLoginScreenModule>() {
  /**
   * The position of each name is the index selectName returns, and it must match both the when
   * branch and the mask bit cleared for it; reordering this list without renumbering both would
   * store values in the wrong constructor parameters.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "checkmark_color", "focused_field_indicator_color", "unfocused_field_indicator_color",
      "placeholder_pin_label", "placeholder_tan_label", "save_credentials_label",
      "submit_button_active_color", "title_label", "submit_button_label",
      "forgot_credentials_label", "forgot_data_url", "placeholder_password_label",
      "placeholder_email_label", "kpnid_title_label", "email_invalid_error_label",
      "email_invalid_error_color", "gdpr_title", "gdpr_description", "error_list")

  /**
   * getFieldJsonQualifierAnnotations finds this field by the name string and reads its qualifier,
   * so the annotation and that string must stay in step with the field; the one adapter then
   * serves all five color keys.
   */
  @field:ColorField
  private val intAtColorFieldAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        Types.getFieldJsonQualifierAnnotations(HaloLoginScreenModuleJsonAdapter::class.java,
        "intAtColorFieldAdapter"), "checkmarkColor")

  /**
   * Same lookup for the LocalizedField qualifier; this single adapter decodes and encodes all
   * twelve localized label keys.
   */
  @field:LocalizedField
  private val stringAtLocalizedFieldAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        Types.getFieldJsonQualifierAnnotations(HaloLoginScreenModuleJsonAdapter::class.java,
        "stringAtLocalizedFieldAdapter"), "placeholderPinLabel")

  /**
   * Carries no qualifier, so forgot_data_url is read and written as a plain string without the
   * localized handling.
   */
  private val forgotCredentialsUrlAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "forgotCredentialsUrl")

  /**
   * The element type is passed as a parameterized List type so each entry is decoded as
   * HaloErrorModule rather than as a raw map.
   */
  private val errorListAdapter: JsonAdapter<List<HaloErrorModule>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, HaloErrorModule::class.java),
      emptySet(), "errorList")

  @Volatile
  private var constructorRef: Constructor<HaloLoginScreenModule>? = null

  /**
   * A JSON null for any present key throws through Util.unexpectedNull, unknown keys are skipped,
   * and a repeated key keeps its last value with its bit already cleared.
   */
  override fun fromJson(reader: JsonReader): HaloLoginScreenModule {
    // These zeros and nulls are placeholders only: when a key is absent its mask bit stays set and
    // the constructor substitutes the declared default for the argument.
    var checkmarkColor: Int = 0
    var focusedFieldIndicatorColor: Int = 0
    var unfocusedFieldIndicatorColor: Int = 0
    var placeholderPinLabel: String? = null
    var placeholderTanLabel: String? = null
    var saveCredentialsLabel: String? = null
    var submitButtonActiveColor: Int = 0
    var titleLabel: String? = null
    var submitButtonLabel: String? = null
    var forgotCredentialsLabel: String? = null
    var forgotCredentialsUrl: String? = null
    var placeholderPasswordLabel: String? = null
    var placeholderEmailLabel: String? = null
    var kpnidTitleLabel: String? = null
    var emailInvalidErrorLabel: String? = null
    var emailInvalidErrorColor: Int = 0
    var gdprTitle: String? = null
    var gdprDescription: String? = null
    var errorList: List<HaloErrorModule>? = null
    // Each set bit marks a parameter that was absent, so the constructor uses its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          checkmarkColor = intAtColorFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("checkmarkColor", "checkmark_color", reader)
          // 0xfffffffe has every bit set except bit 0, so the and clears only the checkmark_color
          // bit and leaves the others as they were.
          mask0 = mask0 and 0xfffffffe.toInt()
        }

        1 -> {
          focusedFieldIndicatorColor = intAtColorFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("focusedIndicatorColor", "focused_field_indicator_color", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }

        2 -> {
          unfocusedFieldIndicatorColor = intAtColorFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("unfocusedIndicatorColor", "unfocused_field_indicator_color", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }

        3 -> {
          placeholderPinLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("placeholderPinLabel", "placeholder_pin_label", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }

        4 -> {
          placeholderTanLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("placeholderTanLabel", "placeholder_tan_label", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }

        5 -> {
          saveCredentialsLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("saveCredentialsLabel", "save_credentials_label", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }

        6 -> {
          submitButtonActiveColor = intAtColorFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("submitButtonActiveColor", "submit_button_active_color", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }

        7 -> {
          titleLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("titleLabel", "title_label", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }

        8 -> {
          submitButtonLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("submitButtonLabel", "submit_button_label", reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }

        9 -> {
          forgotCredentialsLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("forgotCredentialsLabel", "forgot_credentials_label", reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }

        10 -> {
          forgotCredentialsUrl = forgotCredentialsUrlAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("forgotCredentialsUrl", "forgot_data_url", reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }

        11 -> {
          placeholderPasswordLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("placeholderPasswordLabel", "placeholder_password_label", reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }

        12 -> {
          placeholderEmailLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("placeholderEmailLabel", "placeholder_email_label", reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }

        13 -> {
          kpnidTitleLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("kpnIdTitleLabel", "kpnid_title_label", reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }

        14 -> {
          emailInvalidErrorLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("emailInvalidErrorLabel", "email_invalid_error_label", reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }

        15 -> {
          emailInvalidErrorColor = intAtColorFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("emailInvalidErrorColor", "email_invalid_error_color", reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }

        16 -> {
          gdprTitle = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("gdprTitle", "gdpr_title", reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }

        17 -> {
          gdprDescription = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("gdprDescription", "gdpr_description", reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }

        18 -> {
          // error_list owns bit 18, the highest bit any key clears here, cleared by the mask
          // below.
          errorList = errorListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("errorList",
              "error_list", reader)
          mask0 = mask0 and 0xfffbffff.toInt()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName leaves the unmatched name unread, so skipName must run first to move the
          // reader onto the value that skipValue then discards, including nested objects or
          // arrays.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace so the caller's reader is positioned after this object.
    reader.endObject()
    // The parameter types must match the class's default-arguments constructor exactly: the
    // nineteen properties in declaration order, then the Int mask and the
    // DefaultConstructorMarker; List is the erased type, and changing the class's constructor
    // requires editing this list.
    val localConstructor: Constructor<HaloLoginScreenModule> = this.constructorRef
        ?: HaloLoginScreenModule::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            String::class.java,
            String::class.java,
            List::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
    // Arguments follow the same order as the type list above; the trailing null fills the marker
    // parameter, which carries no data.
    return localConstructor.newInstance(
        checkmarkColor,
        focusedFieldIndicatorColor,
        unfocusedFieldIndicatorColor,
        placeholderPinLabel,
        placeholderTanLabel,
        saveCredentialsLabel,
        submitButtonActiveColor,
        titleLabel,
        submitButtonLabel,
        forgotCredentialsLabel,
        forgotCredentialsUrl,
        placeholderPasswordLabel,
        placeholderEmailLabel,
        kpnidTitleLabel,
        emailInvalidErrorLabel,
        emailInvalidErrorColor,
        gdprTitle,
        gdprDescription,
        errorList,
        mask0,
        // DefaultConstructorMarker
        null
    )
  }

  /**
   * Every field is written, including ones equal to their defaults, and a null module throws
   * rather than producing JSON null.
   */
  override fun toJson(writer: JsonWriter, value: HaloLoginScreenModule?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("checkmark_color")
    // Writing through the qualified adapter applies the same ColorField handling used by fromJson
    // for this key.
    intAtColorFieldAdapter.toJson(writer, value.checkmarkColor)
    writer.name("focused_field_indicator_color")
    intAtColorFieldAdapter.toJson(writer, value.focusedIndicatorColor)
    writer.name("unfocused_field_indicator_color")
    intAtColorFieldAdapter.toJson(writer, value.unfocusedIndicatorColor)
    writer.name("placeholder_pin_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.placeholderPinLabel)
    writer.name("placeholder_tan_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.placeholderTanLabel)
    writer.name("save_credentials_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.saveCredentialsLabel)
    writer.name("submit_button_active_color")
    intAtColorFieldAdapter.toJson(writer, value.submitButtonActiveColor)
    writer.name("title_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.titleLabel)
    writer.name("submit_button_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.submitButtonLabel)
    writer.name("forgot_credentials_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.forgotCredentialsLabel)
    writer.name("forgot_data_url")
    // Written with the unqualified adapter, matching how forgot_data_url is read.
    forgotCredentialsUrlAdapter.toJson(writer, value.forgotCredentialsUrl)
    writer.name("placeholder_password_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.placeholderPasswordLabel)
    writer.name("placeholder_email_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.placeholderEmailLabel)
    writer.name("kpnid_title_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.kpnIdTitleLabel)
    writer.name("email_invalid_error_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.emailInvalidErrorLabel)
    writer.name("email_invalid_error_color")
    intAtColorFieldAdapter.toJson(writer, value.emailInvalidErrorColor)
    writer.name("gdpr_title")
    stringAtLocalizedFieldAdapter.toJson(writer, value.gdprTitle)
    writer.name("gdpr_description")
    stringAtLocalizedFieldAdapter.toJson(writer, value.gdprDescription)
    writer.name("error_list")
    errorListAdapter.toJson(writer, value.errorList)
    writer.endObject()
  }

  /**
   * Text shown only when the adapter itself is printed, for example in logs.
   */
  override fun toString(): String = "GeneratedJsonAdapter(HaloLoginScreenModule)"
}
