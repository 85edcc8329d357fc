/*
 * Converts CredentialsStdAuthDeviceId to and from a JSON object whose single required key is
 * deviceRegistrationData. The nested value is read and written by an adapter for
 * DeviceRegistrationDataDeviceId taken from Moshi at construction. Reading skips any other keys,
 * and a missing or null deviceRegistrationData raises JsonDataException with the JSON path.
 */
package nl.briberel.network.dtos.login

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CredentialsStdAuthDeviceIdJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CredentialsStdAuthDeviceId>() {
    /**
     * With only one name, selectName yields 0 for deviceRegistrationData and -1 for every other
     * key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("deviceRegistrationData")

    private val deviceRegistrationDataAdapter: JsonAdapter<DeviceRegistrationDataDeviceId> =
        moshi.adapter<DeviceRegistrationDataDeviceId>(DeviceRegistrationDataDeviceId::class.java,
        emptySet(), "deviceRegistrationData")

    override fun fromJson(reader: JsonReader): CredentialsStdAuthDeviceId {
        var deviceRegistrationData: DeviceRegistrationDataDeviceId? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An object such as {"other":true} is consumed fully by the skip branch and then fails
            // below as missing.
            when (reader.selectName(options)) {
                // A JSON null for this key fails immediately instead of being read as absent.
                0 -> deviceRegistrationData = deviceRegistrationDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceRegistrationData", "deviceRegistrationData", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Construction waits until endObject, so the whole object is consumed before a missing
        // field is reported.
        return CredentialsStdAuthDeviceId(
            deviceRegistrationData = deviceRegistrationData ?: throw
                    Util.missingProperty("deviceRegistrationData", "deviceRegistrationData", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: CredentialsStdAuthDeviceId?) {
        // Null values are rejected; wrap with nullSafe() to write JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("deviceRegistrationData")
        // Nested serialization is left entirely to the DeviceRegistrationDataDeviceId adapter.
        deviceRegistrationDataAdapter.toJson(writer, value.deviceRegistrationData)
        writer.endObject()
    }

    override fun toString(): String = buildString(48) {
            append("GeneratedJsonAdapter(").append("CredentialsStdAuthDeviceId").append(')')
        }
}
