/*
 * Converts DeviceRegistrationDataDeviceId to and from a JSON object, using one shared String
 * adapter for every field. Reading matches each key against a fixed name table and stores values
 * in nullable locals. The object is built only after the whole JSON object is consumed. Writing
 * emits the three keys in a fixed order. A null or absent field raises an error rather than
 * producing a partial object.
 */
package nl.briberel.network.dtos.login

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DeviceRegistrationDataDeviceIdJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceRegistrationDataDeviceId>() {
    /**
     * The order here sets the indices that selectName returns, so it must match the 0, 1 and 2
     * branches in fromJson; reordering it would put values into the wrong fields.
     */
    private val options = JsonReader.Options.of(
        "deviceId",
        "accountDeviceIdType",
        "deviceType"
    )
    /**
     * Every field is a non-null String, so this one adapter serves all three.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, kotlin.collections.emptySet(), "deviceId")
    /**
     * Capacity 52 is the exact result length: 21 characters of prefix, 30 of class name and 1
     * closing parenthesis.
     */
    override fun toString(): kotlin.String = buildString(52) {
        append("GeneratedJsonAdapter(").append("DeviceRegistrationDataDeviceId").append(')')
    }

    override fun fromJson(reader: JsonReader): DeviceRegistrationDataDeviceId {
        var deviceId: String? = null
        var accountDeviceIdType: String? = null
        var deviceType: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, and an explicit JSON null throws
            // JsonDataException at once.
            when (reader.selectName(options)) {
                0 -> deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId", "deviceId", reader)

                1 -> accountDeviceIdType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accountDeviceIdType", "accountDeviceIdType", reader)

                2 -> deviceType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceType", "deviceType", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key never seen leaves its local null and triggers missingProperty; for example
        // {"deviceId":"a","deviceType":"b"} fails on accountDeviceIdType.
        return DeviceRegistrationDataDeviceId(
            deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
            accountDeviceIdType ?: throw Util.missingProperty("accountDeviceIdType", "accountDeviceIdType", reader),
            deviceType ?: throw Util.missingProperty("deviceType", "deviceType", reader)
        )
    }

    override fun toJson(writer: JsonWriter, id: DeviceRegistrationDataDeviceId?) {
        if (id == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are always written in the same order as the constructor parameters.
        writer.beginObject()
        writer.name("deviceId")
        stringAdapter.toJson(writer, id.deviceId)
        writer.name("accountDeviceIdType")
        stringAdapter.toJson(writer, id.accountDeviceIdType)
        writer.name("deviceType")
        stringAdapter.toJson(writer, id.deviceType)
        writer.endObject()
    }

}
