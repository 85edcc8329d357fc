/*
 * Converts AuthSessionResponse to and from JSON. fromJson reads each known key into a local and
 * records in a bit mask which keys were seen. It then passes the values and the mask to the
 * class's default-arguments constructor, which is found by reflection once and cached. Keys that
 * never appear get their declared defaults. toJson emits all four keys in fixed order, leaving
 * null handling to the writer and the nested adapters.
 */
package nl.briberel.network.dtos.auth.session

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import nl.briberel.network.dtos.auth.profile.Profile

class AuthSessionResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AuthSessionResponse>() {
    /**
     * The order here fixes the indexes that selectName returns, from 0 for isDeviceRegistered to 3
     * for externalAuthData.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "isDeviceRegistered",
        "profile",
        "remainingAttempts",
        "externalAuthData"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "isDeviceRegistered"
    )

    private val profileAdapter: JsonAdapter<Profile?> = moshi.adapter(Profile::class.java, emptySet(),
        "profile"
    )

    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "remainingAttempts"
    )

    private val externalAuthDataAdapter: JsonAdapter<AuthSessionResponse.ExternalAuthData?> = moshi.adapter(
        AuthSessionResponse.ExternalAuthData::class.java, emptySet(), "externalAuthData")

    /**
     * Holds the reflected constructor after its first use. It is volatile so other threads see the
     * cached value. Concurrent first calls just look up the same constructor twice.
     */
    @Volatile
    private var constructorRef: Constructor<AuthSessionResponse>? = null

    override fun toString(): String =
        buildString(41) {
            append("GeneratedJsonAdapter(").append("AuthSessionResponse").append(')')
        }

    override fun fromJson(reader: JsonReader): AuthSessionResponse {
        // All bits start set, which means use the default for every parameter, and each branch
        // clears bit n for parameter n. Example: JSON with only profile and remainingAttempts
        // leaves mask 0xFFFFFFF9. Bits 0 and 3 stay set, so isDeviceRegistered becomes false and
        // externalAuthData null.
        var mask = -1
        reader.beginObject()
        var isDeviceRegistered = false
        var profile: Profile? = null
        var remainingAttempts: Int? = null
        var externalAuthData: AuthSessionResponse.ExternalAuthData? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
          // Unknown name, skip it (-1).
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    isDeviceRegistered = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isDeviceRegistered", "isDeviceRegistered", reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    // An explicit JSON null is accepted here and still clears the bit, which
                    // passes null, the same as the default.
                    profile = profileAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    remainingAttempts = integerAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    externalAuthData = externalAuthDataAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()

        // The parameter types must match the synthetic constructor: the four properties, an Int
        // mask, then the marker. A mismatch fails here with NoSuchMethodException.
        val localConstructor: Constructor<AuthSessionResponse> = constructorRef ?:
            AuthSessionResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                Profile::class.java, Int::class.javaObjectType,
                AuthSessionResponse.ExternalAuthData::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                constructorRef = it
            }

        // The trailing null fills the marker slot, which only tells this constructor's signature
        // apart.
        return localConstructor.newInstance(isDeviceRegistered, profile, remainingAttempts,
            externalAuthData, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: AuthSessionResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("isDeviceRegistered")
        booleanAdapter.toJson(writer, value.isDeviceRegistered)
        writer.name("profile")
        profileAdapter.toJson(writer, value.profile)
        writer.name("remainingAttempts")
        integerAdapter.toJson(writer, value.remainingAttempts)
        writer.name("externalAuthData")
        externalAuthDataAdapter.toJson(writer, value.externalAuthData)
        writer.endObject()
    }
}
