/*
 * Converts DeviceWrapper to and from JSON with Moshi. fromJson matches each key by its position in
 * the options table and hands the value to the Int, String or device-list adapter. It records
 * which parameters appeared in a bitmask. It then builds the object through Kotlin's synthetic
 * defaults constructor, which takes that mask, so absent parameters keep their declared defaults.
 * That constructor is looked up once and cached. toJson always writes all five keys in a fixed
 * order.
 */
package nl.briberel.network.dtos.userdata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DeviceWrapperJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DeviceWrapper>() {
  /**
   * selectName returns the index into this list, or -1 for any other key. The JSON names
   * safetyPeriodExpirationDate and userDevices feed the properties safetyExpirationDate and
   * devices.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("maxAllowedDevices",
      "maxAssociationsNumber", "remainingAssociationNumber", "safetyPeriodExpirationDate",
      "userDevices")

  /**
   * One adapter serves all three Int fields.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "maxAllowedDevices")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "safetyExpirationDate")

  private val devicesAdapter: JsonAdapter<List<Device>> = moshi.adapter(Types.newParameterizedType(List::class.java, Device::class.java),
      emptySet(), "devices")

  @Volatile
  private var constructorRef: Constructor<DeviceWrapper>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("DeviceWrapper").append(')')
  }

  override fun fromJson(reader: JsonReader): DeviceWrapper {
    // These zero and null starting values reach the constructor only when the matching mask bit
    // stays set, and then the declared default replaces them.
    var maxAllowedDevices: Int = 0
    var maxAssociationsNumber: Int = 0
    var remainingAssociationNumber: Int = 0
    var safetyExpirationDate: String? = null
    var devices: List<Device>? = null
    // Each cleared bit marks a parameter that was read from the JSON
    var mask0 = -1

    reader.beginObject()

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null throws rather than falling back to the default; only a missing
          // key uses the default.
          maxAllowedDevices = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxAllowedDevices",
              "maxAllowedDevices", reader)
          // Each case clears its own bit. For example, if only maxAllowedDevices and userDevices
          // arrive, the mask ends as -1 with bits 0 and 4 cleared, which is 0xFFFFFFEE.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          maxAssociationsNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxAssociationsNumber",
              "maxAssociationsNumber", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          remainingAssociationNumber = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("remainingAssociationNumber", "remainingAssociationNumber", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          safetyExpirationDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("safetyExpirationDate",
              "safetyPeriodExpirationDate", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          devices = devicesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("devices", "userDevices", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
      }
    }

    reader.endObject()
    // Reflectively invoke the synthetic defaults constructor
    val localConstructor: Constructor<DeviceWrapper> = this.constructorRef ?:
        DeviceWrapper::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java,
            List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it}
    // The arguments must follow the declared parameter order: the five values, then the mask, then
    // null for the marker parameter.
    return localConstructor.newInstance(
        maxAllowedDevices,
        maxAssociationsNumber,
        remainingAssociationNumber,
        safetyExpirationDate,
        devices,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: DeviceWrapper?) {
    // Null values are rejected; callers must wrap the adapter with nullSafe().
    value ?: throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("maxAllowedDevices")
    intAdapter.toJson(writer, value.maxAllowedDevices)
    writer.name("maxAssociationsNumber")
    intAdapter.toJson(writer, value.maxAssociationsNumber)
    writer.name("remainingAssociationNumber")
    intAdapter.toJson(writer, value.remainingAssociationNumber)
    writer.name("safetyPeriodExpirationDate")
    stringAdapter.toJson(writer, value.safetyExpirationDate)
    writer.name("userDevices")
    devicesAdapter.toJson(writer, value.devices)
    writer.endObject()
  }
}
