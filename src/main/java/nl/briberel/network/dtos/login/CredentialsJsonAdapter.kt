/*
 * Converts Credentials to and from a JSON object with the string keys loginType, username,
 * password and appId. Reading walks the object's keys in any order, routes each known key to one
 * shared String adapter, skips unknown keys, and constructs Credentials only once the object is
 * closed. Any of the four fields that is missing or null raises JsonDataException with its name
 * and path. Writing emits all four keys in the fixed order.
 */
package nl.briberel.network.dtos.login

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CredentialsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Credentials>() {
    /**
     * selectName returns the index in this list, which must line up with the branches 0 to 3 in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("loginType", "username",
        "password", "appId")

    /**
     * One String adapter serves all four fields; the loginType name passed here is only the lookup
     * label.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "loginType")

    override fun fromJson(reader: JsonReader): Credentials {
        var loginType: String? = null
        var username: String? = null
        var password: String? = null
        var appId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // For input {"username":"a","loginType":"b"} the order does not matter: index 1 then 0
            // fill username and loginType, and password and appId still fail below as missing.
            when (reader.selectName(options)) {
                // An explicit null for a field throws here rather than being counted as missing.
                0 -> loginType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("loginType", "loginType", reader)
                1 -> username = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("username", "username", reader)
                2 -> password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password", "password", reader)
                3 -> appId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appId", "appId", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys surface only here, after the reader has passed the closing brace.
        return Credentials(
            loginType = loginType ?: throw Util.missingProperty("loginType", "loginType", reader),
            username = username ?: throw Util.missingProperty("username", "username", reader),
            password = password ?: throw Util.missingProperty("password", "password", reader),
            appId = appId ?: throw Util.missingProperty("appId", "appId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Credentials?) {
        if (value == null) {
            // The outer value cannot be null; callers wanting JSON null must use nullSafe().
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("loginType")
        stringAdapter.toJson(writer, value.loginType)
        writer.name("username")
        stringAdapter.toJson(writer, value.username)
        writer.name("password")
        stringAdapter.toJson(writer, value.password)
        writer.name("appId")
        stringAdapter.toJson(writer, value.appId)
        writer.endObject()
    }

    override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("Credentials").append(')')
        }
}
