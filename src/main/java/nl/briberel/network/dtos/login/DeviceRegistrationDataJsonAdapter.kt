/*
 * Converts DeviceRegistrationData to and from a JSON object with Moshi. fromJson walks the object
 * key by key and maps each known name through a fixed index table into a nullable local. It
 * discards unknown keys and constructs the data class only once every one of the seven fields has
 * been seen with a non-null value. toJson writes all seven fields in a fixed order through the
 * same shared String adapter.
 */
package nl.briberel.network.dtos.login

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DeviceRegistrationDataJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceRegistrationData>() {
    /**
     * The position of each name is the index selectName returns, and the when branches in fromJson
     * depend on it: "vendor" is 3 and "appVersion" is 6, so adding or reordering names means
     * renumbering those branches.
     */
    private val options = JsonReader.Options.of(
        "deviceId",
        "accountDeviceIdType",
        "deviceType",
        "vendor",
        "model",
        "deviceFirmVersion",
        "appVersion"
    )
    /**
     * All seven properties are non-null Strings, so a single adapter reads and writes every value.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, kotlin.collections.emptySet(), "deviceId")
    /**
     * Capacity 44 equals the produced string length: a 21-character prefix, the 22-character class
     * name and one parenthesis.
     */
    override fun toString(): kotlin.String = buildString(44) {
        append("GeneratedJsonAdapter(").append("DeviceRegistrationData").append(')')
    }

    override fun fromJson(reader: JsonReader): DeviceRegistrationData {
        var deviceId: String? = null
        var accountDeviceIdType: String? = null
        var deviceType: String? = null
        var vendor: String? = null
        var model: String? = null
        var deviceFirmVersion: String? = null
        var appVersion: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the last value wins; a JSON null for any known key throws
            // immediately instead of being stored.
            when (reader.selectName(options)) {
                0 -> deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId", "deviceId", reader)

                1 -> accountDeviceIdType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accountDeviceIdType", "accountDeviceIdType", reader)

                2 -> deviceType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceType", "deviceType", reader)

                3 -> vendor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vendor", "vendor", reader)

                4 -> model = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("model", "model", reader)

                5 -> deviceFirmVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceFirmVersion", "deviceFirmVersion", reader)

                6 -> appVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appVersion", "appVersion", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject must follow the loop so the reader is positioned past the closing brace before
        // construction is attempted.
        reader.endObject()
        // Arguments are checked in parameter order, so with several keys absent the error names
        // the first one, such as deviceType before model.
        return DeviceRegistrationData(
            deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
            accountDeviceIdType ?: throw Util.missingProperty("accountDeviceIdType", "accountDeviceIdType", reader),
            deviceType ?: throw Util.missingProperty("deviceType", "deviceType", reader),
            vendor ?: throw Util.missingProperty("vendor", "vendor", reader),
            model ?: throw Util.missingProperty("model", "model", reader),
            deviceFirmVersion ?: throw Util.missingProperty("deviceFirmVersion", "deviceFirmVersion", reader),
            appVersion ?: throw Util.missingProperty("appVersion", "appVersion", reader)
        )
    }

    /**
     * Passing null throws NullPointerException; nullable values need the adapter wrapped with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, data: DeviceRegistrationData?) {
        if (data == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Fields are emitted in constructor order regardless of how they were read.
        writer.beginObject()
        writer.name("deviceId")
        stringAdapter.toJson(writer, data.deviceId)
        writer.name("accountDeviceIdType")
        stringAdapter.toJson(writer, data.accountDeviceIdType)
        writer.name("deviceType")
        stringAdapter.toJson(writer, data.deviceType)
        writer.name("vendor")
        stringAdapter.toJson(writer, data.vendor)
        writer.name("model")
        stringAdapter.toJson(writer, data.model)
        writer.name("deviceFirmVersion")
        stringAdapter.toJson(writer, data.deviceFirmVersion)
        writer.name("appVersion")
        stringAdapter.toJson(writer, data.appVersion)
        writer.endObject()
    }

}
