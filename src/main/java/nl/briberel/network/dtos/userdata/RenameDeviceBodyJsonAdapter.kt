/*
 * Converts RenameDeviceBody to and from JSON with Moshi. fromJson collects the four keys into
 * nullable locals and skips unknown ones. It then builds the body, allowing vendor and model to be
 * null or absent. deviceType and deviceName must be present and non-null. toJson writes all four
 * keys, including null vendor and model values.
 */
package nl.briberel.network.dtos.userdata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RenameDeviceBodyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RenameDeviceBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("vendor",
      "model", "deviceType", "deviceName")

  /**
   * Both String adapters come from the same Moshi lookup. They differ only in the declared
   * nullability of their values.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "vendor")

  private val nonNullStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "deviceType")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("RenameDeviceBody").append(')')
  }

  override fun fromJson(reader: JsonReader): RenameDeviceBody {
    var vendor: String? = null
    var model: String? = null
    var deviceType: String? = null
    var deviceName: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // Vendor and model accept an explicit JSON null. If either key is missing, it stays null.
        0 -> vendor = stringAdapter.fromJson(reader)
        1 -> model = stringAdapter.fromJson(reader)
        // An explicit null here throws unexpectedNull right away. A missing key is caught only
        // after the loop, where missingProperty is thrown.
        2 -> deviceType = nonNullStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceType",
            "deviceType", reader)
        3 -> deviceName = nonNullStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceName",
            "deviceName", reader)
      }
    }
    reader.endObject()
    // For example, {"deviceType":"phone"} parses but then throws missingProperty for deviceName,
    // because the local deviceName is still null.
    return RenameDeviceBody(
        vendor = vendor,
        model = model,
        deviceType = deviceType ?: throw Util.missingProperty("deviceType", "deviceType", reader),
        deviceName = deviceName ?: throw Util.missingProperty("deviceName", "deviceName", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: RenameDeviceBody?) {
    value ?: throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("vendor")
    stringAdapter.toJson(writer, value.vendor)
    writer.name("model")
    stringAdapter.toJson(writer, value.model)
    writer.name("deviceType")
    nonNullStringAdapter.toJson(writer, value.deviceType)
    writer.name("deviceName")
    nonNullStringAdapter.toJson(writer, value.deviceName)
    writer.endObject()
  }
}
