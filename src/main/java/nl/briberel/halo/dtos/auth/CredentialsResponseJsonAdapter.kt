/*
 * Maps a JSON object with the keys access_token, refresh_token, expires_in, scope and token_type
 * to CredentialsResponse and back. fromJson reads each name through the options table and hands
 * each value to a shared String adapter or a primitive Long adapter. It marks in a bit mask which
 * keys appeared, then builds the result through Kotlin's default-arguments constructor, which it
 * finds by reflection once and then caches. toJson writes the same five keys in a fixed order.
 */
package nl.briberel.halo.dtos.auth

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CredentialsResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CredentialsResponse>() {

    /**
     * selectName returns an index into this list, so the when branches 0 to 4 in fromJson must
     * follow this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "access_token",
        "refresh_token",
        "expires_in",
        "scope",
        "token_type"
    )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "token")

    /**
     * Looked up for the primitive long class to match the primitive long parameter in the
     * reflective constructor signature below.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter<Long>(Long::class.javaPrimitiveType!!, emptySet(), "expiration")

    /**
     * Filled on the first fromJson call; volatile so other threads see the stored constructor, and
     * a race only repeats the reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<CredentialsResponse>? = null

    /**
     * A capacity of 41 is the exact length: 21 characters of "GeneratedJsonAdapter(", 19 of
     * "CredentialsResponse" and the closing parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("CredentialsResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): CredentialsResponse {
        // Starts at 0 because a long can't be null; when expires_in is absent, bit 2 stays set and
        // the constructor is told the value was not read.
        var expiration: Long = 0L
        reader.beginObject()
        var token: String? = null
        var refreshToken: String? = null
        var scope: String? = null
        var type: String? = null
        // Each cleared bit tells the default-arguments constructor that the matching value was read.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    token = stringAdapter.fromJson(reader)
                    if (token == null) {
                        throw Util.unexpectedNull("token", "access_token", reader)
                    }
                    // Example: reading only access_token and expires_in clears bits 0 and 2, so
                    // the mask is -1 and ~1 and ~4 = 0xfffffffa; bits for unread keys stay set.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    refreshToken = stringAdapter.fromJson(reader)
                    if (refreshToken == null) {
                        throw Util.unexpectedNull("refreshToken", "refresh_token", reader)
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    expiration = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "expiration", "expires_in", reader
                    )
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    scope = stringAdapter.fromJson(reader)
                    if (scope == null) {
                        throw Util.unexpectedNull("scope", "scope", reader)
                    }
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    type = stringAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "token_type", reader)
                    }
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName returns -1 without consuming the name, so both the name and its
                    // value must be skipped to reach the next entry.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The synthetic constructor takes the five values plus the Int mask and a
        // DefaultConstructorMarker; the trailing null fills the marker slot.
        val localConstructor: Constructor<CredentialsResponse> = this.constructorRef
            ?: CredentialsResponse::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, Long::class.javaPrimitiveType, String::class.java,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        return localConstructor.newInstance(
            token,
            refreshToken,
            expiration,
            scope,
            type,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: CredentialsResponse?) {
        // Accepts only non-null values; callers wrap this adapter with nullSafe() to write JSON
        // null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("access_token")
        stringAdapter.toJson(writer, value.token)

        writer.name("refresh_token")
        stringAdapter.toJson(writer, value.refreshToken)

        writer.name("expires_in")
        longAdapter.toJson(writer, value.expiration)

        writer.name("scope")
        stringAdapter.toJson(writer, value.scope)

        writer.name("token_type")
        stringAdapter.toJson(writer, value.type)

        writer.endObject()
    }
}
