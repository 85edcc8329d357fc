/*
 * Converts a DeviceInfo to and from a flat JSON object of eight string keys, reading and writing
 * them all through a single Moshi string adapter. fromJson walks the object once. It sends each
 * known key, by its index in options, into a nullable local and skips unknown keys with their
 * values, then builds the DeviceInfo after the object closes. toJson writes the eight keys in
 * declaration order, and every field is required and non-null in both directions.
 */
package nl.briberel.network.dtos.login

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DeviceInfoJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceInfo>() {
    /**
     * Positions 0 to 7 are what selectName returns and must line up with the branches in fromJson;
     * for example, deviceYear is 5 and appVersion is 7.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("deviceId", "deviceIdType",
        "deviceType", "deviceVendor", "deviceModel", "deviceYear", "deviceFirmVersion", "appVersion")

    /**
     * Shared by all eight fields, since each of them is a plain String.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "deviceId")

    override fun fromJson(reader: JsonReader): DeviceInfo {
        var deviceId: String? = null
        var deviceIdType: String? = null
        var deviceType: String? = null
        var deviceVendor: String? = null
        var deviceModel: String? = null
        var deviceYear: String? = null
        var deviceFirmVersion: String? = null
        var appVersion: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for a known key throws unexpectedNull at once rather than leaving
                // the local unset.
                0 -> deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId", "deviceId", reader)
                1 -> deviceIdType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceIdType", "deviceIdType", reader)
                2 -> deviceType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceType", "deviceType", reader)
                3 -> deviceVendor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceVendor", "deviceVendor", reader)
                4 -> deviceModel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceModel", "deviceModel", reader)
                5 -> deviceYear = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceYear", "deviceYear", reader)
                6 -> deviceFirmVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceFirmVersion", "deviceFirmVersion", reader)
                7 -> appVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appVersion", "appVersion", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Values are checked only here, after endObject, so a missing key is reported through
        // missingProperty naming that field. A repeated key keeps its last value, and extra
        // unknown keys do not prevent success when all eight are present.
        return DeviceInfo(
            deviceId = deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
            deviceIdType = deviceIdType ?: throw Util.missingProperty("deviceIdType", "deviceIdType", reader),
            deviceType = deviceType ?: throw Util.missingProperty("deviceType", "deviceType", reader),
            deviceVendor = deviceVendor ?: throw Util.missingProperty("deviceVendor", "deviceVendor", reader),
            deviceModel = deviceModel ?: throw Util.missingProperty("deviceModel", "deviceModel", reader),
            deviceYear = deviceYear ?: throw Util.missingProperty("deviceYear", "deviceYear", reader),
            deviceFirmVersion = deviceFirmVersion ?: throw Util.missingProperty("deviceFirmVersion",
                "deviceFirmVersion", reader),
            appVersion = appVersion ?: throw Util.missingProperty("appVersion", "appVersion", reader)
        )
    }

    /**
     * A null instance is rejected rather than written as JSON null; the adapter must be wrapped
     * with nullSafe() to allow it.
     */
    override fun toJson(writer: JsonWriter, info: DeviceInfo?) {
        if (info == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("deviceId")
        stringAdapter.toJson(writer, info.deviceId)
        writer.name("deviceIdType")
        stringAdapter.toJson(writer, info.deviceIdType)
        writer.name("deviceType")
        stringAdapter.toJson(writer, info.deviceType)
        writer.name("deviceVendor")
        stringAdapter.toJson(writer, info.deviceVendor)
        writer.name("deviceModel")
        stringAdapter.toJson(writer, info.deviceModel)
        writer.name("deviceYear")
        stringAdapter.toJson(writer, info.deviceYear)
        writer.name("deviceFirmVersion")
        stringAdapter.toJson(writer, info.deviceFirmVersion)
        writer.name("appVersion")
        stringAdapter.toJson(writer, info.appVersion)
        writer.endObject()
    }

    /**
     * Returns GeneratedJsonAdapter(DeviceInfo); 32 is just the builder's initial capacity.
     */
    override fun toString(): String {
        return buildString(32) {
            append("GeneratedJsonAdapter(").append("DeviceInfo").append(')')
        }
    }
}
