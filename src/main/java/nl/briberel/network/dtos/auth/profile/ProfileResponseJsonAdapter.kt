/*
 * Maps the outer response object, whose only known key is profile, to ProfileResponse and back.
 * The profile value is handed to Moshi's Profile adapter, and every other key is skipped together
 * with its value.
 */
package nl.briberel.network.dtos.auth.profile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ProfileResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ProfileResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("profile")

    private val profileAdapter: JsonAdapter<Profile> = moshi.adapter(Profile::class.java, emptySet(), "profile")

    @Volatile
    private var constructorRef: Constructor<ProfileResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"ProfileResponse"})"

    override fun fromJson(reader: JsonReader): ProfileResponse {
        reader.beginObject()
        // A missing profile key leaves bit 0 set, so the mask stays -1 and the constructor's null
        // default is used. Any occurrence of the key, even a JSON null, clears it to 0xfffffffe.
        var _mask0 = -1

        var profile: Profile? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    profile = profileAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xfffffffe.toInt()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<ProfileResponse> = constructorRef
                ?: ProfileResponse::class.java.getDeclaredConstructor(Profile::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
        return localConstructor.newInstance(profile, _mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: ProfileResponse?) {
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("profile")
        // A null profile is still handed to profileAdapter, which decides what is written.
        profileAdapter.toJson(writer, value_.profile)
        writer.endObject()
    }
}
