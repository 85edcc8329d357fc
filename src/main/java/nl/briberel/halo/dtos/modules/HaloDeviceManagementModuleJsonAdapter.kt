/*
 * Converts HaloDeviceManagementModule to and from a JSON object with nineteen keys through Moshi.
 * fromJson matches each key by its index in options, reads the value with that field's adapter,
 * rejects an explicit JSON null and clears the key's bit in a mask. It then calls the
 * default-argument constructor cached in constructorRef, so parameters whose keys never appeared
 * take the constructor's defaults. toJson writes all nineteen keys back in the same order. Fifteen
 * text keys share one @LocalizedField String adapter, and the two colour keys share an @ColorField
 * Int adapter.
 */
package nl.briberel.halo.dtos.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor
import nl.briberel.halo.dtos.modules.core.HaloErrorModule
import nl.briberel.halo.factories.ColorField
import nl.briberel.halo.factories.LocalizedField

/**
 * Holds one child adapter per distinct value kind, each resolved once from the Moshi instance at
 * construction and reused for every read and write.
 */
class HaloDeviceManagementModuleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HaloDeviceManagementModule>() {
  /**
   * selectName returns a key's position in this list, so this order must stay aligned with the
   * when branches in fromJson and with the bit each branch clears: index 3, error_list, clears bit
   * 3 through 0xFFFFFFF7. A key not in the list gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("device_activation_date_label",
      "device_management_label", "device_management_description", "error_list", "no_device_name",
      "rename_device_confirmation", "rename_device_description", "rename_device_error_message",
      "rename_device_graphic", "rename_device_success_message", "rename_device_title",
      "delete_device_alert_title", "delete_device_alert_description",
      "delete_device_alert_ok_button", "delete_device_error_message",
      "delete_device_success_message", "active_device_tag_text",
      "active_device_tag_background_color", "active_device_tag_text_color")

  @LocalizedField
  private val stringAtLocalizedFieldAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java,
      Types.getFieldJsonQualifierAnnotations(HaloDeviceManagementModuleJsonAdapter::class.java,
      "stringAtLocalizedFieldAdapter"), "deviceActivationDateField")

  /**
   * The element type is fixed to HaloErrorModule through a parameterized List type, and no
   * qualifier is applied.
   */
  private val errorListAdapter: JsonAdapter<List<HaloErrorModule>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, HaloErrorModule::class.java),
      emptySet(), "errorList")

  private val renameDeviceIconAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "renameDeviceIcon")

  @ColorField
  private val intAtColorFieldAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      Types.getFieldJsonQualifierAnnotations(HaloDeviceManagementModuleJsonAdapter::class.java,
      "intAtColorFieldAdapter"), "activeDeviceColor")

  // Cached synthetic constructor that takes the default-value mask.
  @Volatile
  private var constructorRef: Constructor<HaloDeviceManagementModule>? = null

  /**
   * Each field local starts null, or 0 for the colours, and mask0 starts at -1 with every bit set.
   * A recognised key with a non-null value stores it and clears its bit. Example: input holding
   * only device_management_label and active_device_tag_text_color ends with mask0 = -1 and not 0x2
   * and not 0x40000, so bits 1 and 18 are cleared and only those two parameters take the values
   * read. A key repeated in the input is overwritten by its later value.
   */
  override fun fromJson(reader: JsonReader): HaloDeviceManagementModule {
    var deviceActivationDateField: String? = null
    var deviceManagementField: String? = null
    var deviceManagementDescriptionField: String? = null
    var errorList: List<HaloErrorModule>? = null
    var noDeviceName: String? = null
    var renameDeviceConfirmation: String? = null
    var renameDeviceDescription: String? = null
    var renameDeviceErrorMessage: String? = null
    var renameDeviceIcon: String? = null
    var renameDeviceSuccessMessage: String? = null
    var renameDeviceTitle: String? = null
    var deleteDeviceDialogTitle: String? = null
    var deleteDeviceAlertText: String? = null
    var deleteDevicePositiveButton: String? = null
    var deleteDeviceErrorMessage: String? = null
    var deleteDeviceSuccessMessage: String? = null
    var activeDeviceText: String? = null
    // Placeholders for the Int parameters: when the key is absent the bit stays set and the
    // constructor ignores this 0 in favour of the default.
    var activeDeviceColor = 0
    var activeDeviceLabelColor = 0
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          deviceActivationDateField = stringAtLocalizedFieldAdapter.fromJson(reader)
          // An explicit JSON null is an error, not a request for the default. Util.unexpectedNull
          // builds an exception naming both the property and the JSON key, with the reader's
          // current path.
          if (deviceActivationDateField == null) throw Util.unexpectedNull("deviceActivationDateField",
                  "device_activation_date_label", reader)
          // 0xFFFFFFFE is every bit except bit 0, so this marks parameter 0 as supplied. Branch n
          // clears bit n in the same way.
          mask0 = mask0 and 0xFFFFFFFE.toInt()
        }
        1 -> {
          deviceManagementField = stringAtLocalizedFieldAdapter.fromJson(reader)
          if (deviceManagementField == null) throw Util.unexpectedNull("deviceManagementField",
                  "device_management_label", reader)
          mask0 = mask0 and 0xFFFFFFFD.toInt()
        }
        2 -> {
          deviceManagementDescriptionField = stringAtLocalizedFieldAdapter.fromJson(reader)
          if (deviceManagementDescriptionField == null) throw
                  Util.unexpectedNull("deviceManagementDescriptionField", "device_management_description",
                  reader)
          mask0 = mask0 and 0xFFFFFFFB.toInt()
        }
        3 -> {
          // Each element goes through the HaloErrorModule adapter. An empty array gives an empty
          // list and clears the bit like any other value.
          errorList = errorListAdapter.fromJson(reader)
          if (errorList == null) throw Util.unexpectedNull("errorList", "error_list", reader)
          mask0 = mask0 and 0xFFFFFFF7.toInt()
        }
        4 -> {
          noDeviceName = stringAtLocalizedFieldAdapter.fromJson(reader)
          if (noDeviceName == null) throw Util.unexpectedNull("noDeviceName", "no_device_name", reader)
          mask0 = mask0 and 0xFFFFFFEF.toInt()
        }
        5 -> {
          renameDeviceConfirmation = stringAtLocalizedFieldAdapter.fromJson(reader)
          if (renameDeviceConfirmation == null) throw
                  Util.unexpectedNull("renameDeviceConfirmation", "rename_device_confirmation", reader)
          mask0 = mask0 and 0xFFFFFFDF.toInt()
        }
        6 -> {
          renameDeviceDescription = stringAtLocalizedFieldAdapter.fromJson(reader)
          if (renameDeviceDescription == null) throw
                  Util.unexpectedNull("renameDeviceDescription", "rename_device_description", reader)
          mask0 = mask0 and 0xFFFFFFBF.toInt()
        }
        7 -> {
          renameDeviceErrorMessage = stringAtLocalizedFieldAdapter.fromJson(reader)
          if (renameDeviceErrorMessage == null) throw
                  Util.unexpectedNull("renameDeviceErrorMessage", "rename_device_error_message", reader)
          mask0 = mask0 and 0xFFFFFF7F.toInt()
        }
        8 -> {
          renameDeviceIcon = renameDeviceIconAdapter.fromJson(reader)
          if (renameDeviceIcon == null) throw Util.unexpectedNull("renameDeviceIcon",
                  "rename_device_graphic", reader)
          mask0 = mask0 and 0xFFFFFEFF.toInt()
        }
        9 -> {
          renameDeviceSuccessMessage = stringAtLocalizedFieldAdapter.fromJson(reader)
          if (renameDeviceSuccessMessage == null) throw
                  Util.unexpectedNull("renameDeviceSuccessMessage", "rename_device_success_message",
                  reader)
          mask0 = mask0 and 0xFFFFFDFF.toInt()
        }
        10 -> {
          renameDeviceTitle = stringAtLocalizedFieldAdapter.fromJson(reader)
          if (renameDeviceTitle == null) throw Util.unexpectedNull("renameDeviceTitle",
                  "rename_device_title", reader)
          mask0 = mask0 and 0xFFFFFBFF.toInt()
        }
        11 -> {
          deleteDeviceDialogTitle = stringAtLocalizedFieldAdapter.fromJson(reader)
          if (deleteDeviceDialogTitle == null) throw
                  Util.unexpectedNull("deleteDeviceDialogTitle", "delete_device_alert_title", reader)
          mask0 = mask0 and 0xFFFFF7FF.toInt()
        }
        12 -> {
          deleteDeviceAlertText = stringAtLocalizedFieldAdapter.fromJson(reader)
          if (deleteDeviceAlertText == null) throw
                  Util.unexpectedNull("deleteDeviceAlertText", "delete_device_alert_description", reader)
          mask0 = mask0 and 0xFFFFEFFF.toInt()
        }
        13 -> {
          deleteDevicePositiveButton = stringAtLocalizedFieldAdapter.fromJson(reader)
          if (deleteDevicePositiveButton == null) throw
                  Util.unexpectedNull("deleteDevicePositiveButton", "delete_device_alert_ok_button",
                  reader)
          mask0 = mask0 and 0xFFFFDFFF.toInt()
        }
        14 -> {
          deleteDeviceErrorMessage = stringAtLocalizedFieldAdapter.fromJson(reader)
          if (deleteDeviceErrorMessage == null) throw
                  Util.unexpectedNull("deleteDeviceErrorMessage", "delete_device_error_message", reader)
          mask0 = mask0 and 0xFFFFBFFF.toInt()
        }
        15 -> {
          deleteDeviceSuccessMessage = stringAtLocalizedFieldAdapter.fromJson(reader)
          if (deleteDeviceSuccessMessage == null) throw
                  Util.unexpectedNull("deleteDeviceSuccessMessage", "delete_device_success_message",
                  reader)
          mask0 = mask0 and 0xFFFF7FFF.toInt()
        }
        16 -> {
          activeDeviceText = stringAtLocalizedFieldAdapter.fromJson(reader)
          if (activeDeviceText == null) throw Util.unexpectedNull("activeDeviceText",
                  "active_device_tag_text", reader)
          mask0 = mask0 and 0xFFFEFFFF.toInt()
        }
        17 -> {
          // The Elvis throw is needed because the local is a non-null Int, so a null from the
          // colour adapter is rejected here.
          activeDeviceColor = intAtColorFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("activeDeviceColor", "active_device_tag_background_color", reader)
          mask0 = mask0 and 0xFFFDFFFF.toInt()
        }
        18 -> {
          activeDeviceLabelColor = intAtColorFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("activeDeviceLabelColor", "active_device_tag_text_color", reader)
          mask0 = mask0 and 0xFFFBFFFF.toInt()
        }
        -1 -> {
          // Unknown name, skip.
          reader.skipName()
          // selectName leaves an unmatched name unconsumed, so skipName must run first. skipValue
          // then discards the whole value, nested arrays and objects included.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace. Without it the reader would still be inside this object when
    // control returns to the caller.
    reader.endObject()
    // The first call looks up the constructor that takes the nineteen property types, an Int mask
    // and the marker class, and stores it. Later calls reuse the stored one.
    val localConstructor: Constructor<HaloDeviceManagementModule> = this.constructorRef ?:
        HaloDeviceManagementModule::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, String::class.java, List::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Passes mask0 and a null marker argument. Java reflection wraps any exception thrown by the
    // constructor in InvocationTargetException.
    return localConstructor.newInstance(
        deviceActivationDateField,
        deviceManagementField,
        deviceManagementDescriptionField,
        errorList,
        noDeviceName,
        renameDeviceConfirmation,
        renameDeviceDescription,
        renameDeviceErrorMessage,
        renameDeviceIcon,
        renameDeviceSuccessMessage,
        renameDeviceTitle,
        deleteDeviceDialogTitle,
        deleteDeviceAlertText,
        deleteDevicePositiveButton,
        deleteDeviceErrorMessage,
        deleteDeviceSuccessMessage,
        activeDeviceText,
        activeDeviceColor,
        activeDeviceLabelColor,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: HaloDeviceManagementModule?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("device_activation_date_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value_.deviceActivationDateField)
    writer.name("device_management_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value_.deviceManagementField)
    writer.name("device_management_description")
    stringAtLocalizedFieldAdapter.toJson(writer, value_.deviceManagementDescriptionField)
    writer.name("error_list")
    errorListAdapter.toJson(writer, value_.errorList)
    writer.name("no_device_name")
    stringAtLocalizedFieldAdapter.toJson(writer, value_.noDeviceName)
    writer.name("rename_device_confirmation")
    stringAtLocalizedFieldAdapter.toJson(writer, value_.renameDeviceConfirmation)
    writer.name("rename_device_description")
    stringAtLocalizedFieldAdapter.toJson(writer, value_.renameDeviceDescription)
    writer.name("rename_device_error_message")
    stringAtLocalizedFieldAdapter.toJson(writer, value_.renameDeviceErrorMessage)
    writer.name("rename_device_graphic")
    renameDeviceIconAdapter.toJson(writer, value_.renameDeviceIcon)
    writer.name("rename_device_success_message")
    stringAtLocalizedFieldAdapter.toJson(writer, value_.renameDeviceSuccessMessage)
    writer.name("rename_device_title")
    stringAtLocalizedFieldAdapter.toJson(writer, value_.renameDeviceTitle)
    writer.name("delete_device_alert_title")
    stringAtLocalizedFieldAdapter.toJson(writer, value_.deleteDeviceDialogTitle)
    writer.name("delete_device_alert_description")
    stringAtLocalizedFieldAdapter.toJson(writer, value_.deleteDeviceAlertText)
    writer.name("delete_device_alert_ok_button")
    stringAtLocalizedFieldAdapter.toJson(writer, value_.deleteDevicePositiveButton)
    writer.name("delete_device_error_message")
    stringAtLocalizedFieldAdapter.toJson(writer, value_.deleteDeviceErrorMessage)
    writer.name("delete_device_success_message")
    stringAtLocalizedFieldAdapter.toJson(writer, value_.deleteDeviceSuccessMessage)
    writer.name("active_device_tag_text")
    stringAtLocalizedFieldAdapter.toJson(writer, value_.activeDeviceText)
    writer.name("active_device_tag_background_color")
    intAtColorFieldAdapter.toJson(writer, value_.activeDeviceColor)
    writer.name("active_device_tag_text_color")
    intAtColorFieldAdapter.toJson(writer, value_.activeDeviceLabelColor)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(HaloDeviceManagementModule)"
}
