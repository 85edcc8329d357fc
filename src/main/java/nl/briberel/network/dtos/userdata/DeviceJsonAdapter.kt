/*
 * Reads and writes Device as JSON by matching keys against a fixed name table, reusing one adapter
 * per value type. fromJson takes keys in any order into locals and rejects nulls or missing keys
 * for non-null properties. It then builds the object through Device's defaults constructor, found
 * once by reflection and cached, with a bit mask saying whether deviceId's default applies. toJson
 * writes all eleven keys back in table order.
 */
package nl.briberel.network.dtos.userdata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DeviceJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Device>() {
  /**
   * Positions 0 to 10 in this list are the when branches in fromJson, so reordering names here
   * means reordering those branches too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("deviceId", "model", "platform",
      "vendor", "deviceType", "isPaired", "isBlacklisted", "isWhitelisted", "status", "createdDate",
      "deviceName")

  /**
   * This one nullable adapter serves deviceId, model, vendor and deviceName.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "deviceId")

  /**
   * Used for platform, deviceType and status, where each read is followed by a check that throws
   * on an explicit JSON null.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "platform")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isPaired")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "createdDate")

  /**
   * Filled on the first fromJson call. A racing thread at worst repeats the lookup and stores an
   * equal constructor.
   */
  @Volatile
  private var constructorRef: Constructor<Device>? = null

  override fun fromJson(reader: JsonReader): Device {
    // Every local starts null, so after the loop a null required field means its key never
    // appeared.
    var deviceId: String? = null
    var model: String? = null
    var platform: String? = null
    var vendor: String? = null
    var deviceType: String? = null
    var isPaired: Boolean? = null
    var blackListed: Boolean? = null
    var whiteListed: Boolean? = null
    var status: String? = null
    var createdDate: Long? = null
    var deviceName: String? = null
    // Bit 0 cleared means deviceId was present and its default must not be applied
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // An unknown key is skipped together with its value, so extra keys in the input do not
          // fail parsing.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          deviceId = nullableStringAdapter.fromJson(reader)
          // 4294967294L as Int is -2, which has every bit set but bit 0. The mask goes from -1 to
          // -2, and the constructor keeps the parsed deviceId, even a null one.
          mask0 = mask0 and (4294967294L).toInt()
        }
        1 -> {
          model = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
          platform = stringAdapter.fromJson(reader)
          if (platform == null) {
            throw Util.unexpectedNull("platform", "platform", reader)
          }
        }
        3 -> {
          vendor = nullableStringAdapter.fromJson(reader)
        }
        4 -> {
          deviceType = stringAdapter.fromJson(reader)
          if (deviceType == null) {
            throw Util.unexpectedNull("deviceType", "deviceType", reader)
          }
        }
        5 -> {
          isPaired = booleanAdapter.fromJson(reader)
          if (isPaired == null) {
            throw Util.unexpectedNull("isPaired", "isPaired", reader)
          }
        }
        6 -> {
          blackListed = booleanAdapter.fromJson(reader)
          if (blackListed == null) {
            throw Util.unexpectedNull("blackListed", "isBlacklisted", reader)
          }
        }
        7 -> {
          whiteListed = booleanAdapter.fromJson(reader)
          if (whiteListed == null) {
            throw Util.unexpectedNull("whiteListed", "isWhitelisted", reader)
          }
        }
        8 -> {
          status = stringAdapter.fromJson(reader)
          if (status == null) {
            throw Util.unexpectedNull("status", "status", reader)
          }
        }
        9 -> {
          createdDate = longAdapter.fromJson(reader)
          if (createdDate == null) {
            throw Util.unexpectedNull("createdDate", "createdDate", reader)
          }
        }
        10 -> {
          deviceName = nullableStringAdapter.fromJson(reader)
        }
        else -> Unit
      }
    }
    reader.endObject()
    // The parameters are the eleven properties in declaration order, then an Int mask and the
    // marker type, the constructor Kotlin emits for default arguments. This list must follow any
    // change to Device's properties.
    @Suppress("UNCHECKED_CAST") val localConstructorRef = this.constructorRef ?: Device::class.java.getDeclaredConstructor(
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        Boolean::class.javaPrimitiveType,
        Boolean::class.javaPrimitiveType,
        Boolean::class.javaPrimitiveType,
        String::class.java,
        Long::class.javaPrimitiveType,
        String::class.java,
        Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // A required value still null here was absent from the JSON and throws missingProperty with
    // the property and key names. The last null fills the marker slot.
    return localConstructorRef.newInstance(
        deviceId,
        model,
        platform ?: throw Util.missingProperty("platform", "platform", reader),
        vendor,
        deviceType ?: throw Util.missingProperty("deviceType", "deviceType", reader),
        isPaired ?: throw Util.missingProperty("isPaired", "isPaired", reader),
        blackListed ?: throw Util.missingProperty("blackListed", "isBlacklisted", reader),
        whiteListed ?: throw Util.missingProperty("whiteListed", "isWhitelisted", reader),
        status ?: throw Util.missingProperty("status", "status", reader),
        createdDate ?: throw Util.missingProperty("createdDate", "createdDate", reader),
        deviceName,
        mask0,
        null
    )
  }

  /**
   * Passes every field to its adapter, nulls included, and leaves null handling to the writer. A
   * null Device throws, so nullable use needs nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: Device?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("deviceId")
    nullableStringAdapter.toJson(writer, value.deviceId)
    writer.name("model")
    nullableStringAdapter.toJson(writer, value.model)
    writer.name("platform")
    stringAdapter.toJson(writer, value.platform)
    writer.name("vendor")
    nullableStringAdapter.toJson(writer, value.vendor)
    writer.name("deviceType")
    stringAdapter.toJson(writer, value.deviceType)
    writer.name("isPaired")
    booleanAdapter.toJson(writer, value.isPaired)
    writer.name("isBlacklisted")
    booleanAdapter.toJson(writer, value.blackListed)
    writer.name("isWhitelisted")
    booleanAdapter.toJson(writer, value.whiteListed)
    writer.name("status")
    stringAdapter.toJson(writer, value.status)
    writer.name("createdDate")
    longAdapter.toJson(writer, value.createdDate)
    writer.name("deviceName")
    nullableStringAdapter.toJson(writer, value.deviceName)
    writer.endObject()
  }

  /**
   * 28 is the exact length of "GeneratedJsonAdapter(Device)".
   */
  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Device").append(')') }
}
