/*
 * Converts a CredentialsStdAuth to and from a JSON object with the keys username, password,
 * remember and deviceRegistrationData. One Moshi string adapter handles the first three and a
 * DeviceRegistrationData adapter handles the nested object. Reading gathers each value into a
 * nullable local while scanning the object, then builds the instance only once the object is
 * closed. Writing emits the four keys in a fixed order. Both directions reject null: a null field
 * value, a missing key or a null instance passed to toJson each throw.
 */
package nl.briberel.network.dtos.login

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CredentialsStdAuthJsonAdapter(moshi: Moshi) : JsonAdapter<CredentialsStdAuth>() {
    /**
     * selectName returns a name's position in this list, so the order must match the 0 to 3
     * branches in fromJson; any other name gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("username", "password",
        "remember", "deviceRegistrationData")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "username")

    private val deviceRegistrationDataAdapter: JsonAdapter<DeviceRegistrationData> =
        moshi.adapter(DeviceRegistrationData::class.java, emptySet(), "deviceRegistrationData")

    override fun fromJson(reader: JsonReader): CredentialsStdAuth {
        var username: String? = null
        var password: String? = null
        var remember: String? = null
        var deviceRegistrationData: DeviceRegistrationData? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key present with a JSON null value fails here through unexpectedNull, before
                // the rest of the object is read.
                0 -> username = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("username", "username", reader)
                1 -> password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password", "password", reader)
                2 -> remember = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("remember", "remember", reader)
                3 -> deviceRegistrationData = deviceRegistrationDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceRegistrationData", "deviceRegistrationData", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Values are checked only after endObject, so an absent key throws missingProperty, and a
        // key given twice keeps its last value.
        return CredentialsStdAuth(
            username = username ?: throw Util.missingProperty("username", "username", reader),
            password = password ?: throw Util.missingProperty("password", "password", reader),
            remember = remember ?: throw Util.missingProperty("remember", "remember", reader),
            deviceRegistrationData = deviceRegistrationData ?: throw Util.missingProperty("deviceRegistrationData", "deviceRegistrationData", reader)
        )
    }

    override fun toJson(writer: JsonWriter, auth: CredentialsStdAuth?) {
        if (auth == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("username")
        stringAdapter.toJson(writer, auth.username)
        writer.name("password")
        stringAdapter.toJson(writer, auth.password)
        writer.name("remember")
        stringAdapter.toJson(writer, auth.remember)
        writer.name("deviceRegistrationData")
        deviceRegistrationDataAdapter.toJson(writer, auth.deviceRegistrationData)
        writer.endObject()
    }

    /**
     * Produces GeneratedJsonAdapter(CredentialsStdAuth); 40 is only the builder's starting
     * capacity.
     */
    override fun toString(): String {
        return buildString(40) {
            append("GeneratedJsonAdapter(").append("CredentialsStdAuth").append(')')
        }
    }
}
