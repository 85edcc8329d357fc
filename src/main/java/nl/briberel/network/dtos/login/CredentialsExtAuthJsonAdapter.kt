/*
 * Converts CredentialsExtAuth to and from a JSON object with keys deviceInfo, credentials and
 * remember, handing each value to an adapter taken from the Moshi instance at construction.
 * Reading fills nullable locals in whatever key order arrives, skips unknown keys, and builds the
 * object only after the closing brace. Absent or explicitly null fields raise JsonDataException
 * naming the field and JSON path. Writing emits all three keys in fixed order.
 */
package nl.briberel.network.dtos.login

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CredentialsExtAuthJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CredentialsExtAuth>() {
    /**
     * The position of each name here is what selectName returns, so reordering this list without
     * changing the when branches would put values in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("deviceInfo", "credentials",
        "remember")

    private val deviceInfoAdapter: JsonAdapter<DeviceInfo> =
        moshi.adapter<DeviceInfo>(DeviceInfo::class.java, emptySet(), "deviceInfo")

    private val credentialsAdapter: JsonAdapter<Credentials> =
        moshi.adapter<Credentials>(Credentials::class.java, emptySet(), "credentials")

    private val rememberAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "remember")

    override fun fromJson(reader: JsonReader): CredentialsExtAuth {
        var deviceInfo: DeviceInfo? = null
        var credentials: Credentials? = null
        var remember: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unlisted keys give -1 and are skipped, so {"extra":1} is ignored; a repeated key
            // overwrites its earlier value.
            when (reader.selectName(options)) {
                // An explicit JSON null fails here at once instead of being treated as absent.
                0 -> deviceInfo = deviceInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceInfo", "deviceInfo", reader)
                1 -> credentials = credentialsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("credentials", "credentials", reader)
                2 -> remember = rememberAdapter.fromJson(reader) ?: throw Util.unexpectedNull("remember", "remember", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Fields never seen stay null and fail here, after the whole object has been consumed.
        return CredentialsExtAuth(
            deviceInfo = deviceInfo ?: throw Util.missingProperty("deviceInfo", "deviceInfo",
                    reader),
            credentials = credentials ?: throw Util.missingProperty("credentials", "credentials",
                    reader),
            remember = remember ?: throw Util.missingProperty("remember", "remember", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: CredentialsExtAuth?) {
        if (value == null) {
            // A null top-level value is rejected; writing a nullable value requires wrapping this
            // adapter with nullSafe().
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("deviceInfo")
        deviceInfoAdapter.toJson(writer, value.deviceInfo)
        writer.name("credentials")
        credentialsAdapter.toJson(writer, value.credentials)
        writer.name("remember")
        rememberAdapter.toJson(writer, value.remember)
        writer.endObject()
    }

    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("CredentialsExtAuth").append(')')
        }
}
