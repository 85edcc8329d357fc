/*
 * Reads and writes Profile as a JSON object with the keys profileData and sessionProfileData. Each
 * value is handed to Moshi's adapters for ProfileDataKt and SessionProfileData. fromJson uses the
 * same mask scheme as the other adapters here, and Profile's default-argument constructor fills
 * any field whose key was absent.
 */
package nl.briberel.network.dtos.auth.profile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ProfileJsonAdapter(moshi: Moshi) : JsonAdapter<Profile>() {

    private val options: JsonReader.Options = JsonReader.Options.of("profileData", "sessionProfileData")

    private val profileDataAdapter: JsonAdapter<ProfileDataKt> = moshi.adapter(ProfileDataKt::class.java, emptySet(), "profileData")

    private val sessionProfileDataAdapter: JsonAdapter<SessionProfileData> = moshi.adapter(SessionProfileData::class.java, emptySet(), "sessionProfileData")

    @Volatile
    private var constructorRef: Constructor<Profile>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"Profile"})"

    override fun fromJson(reader: JsonReader): Profile {
        reader.beginObject()
        // Both bits start set. With only sessionProfileData present the mask ends as 0xfffffffd,
        // so the constructor uses its default for profileData.
        var _mask0 = -1

        var profileData: ProfileDataKt? = null
        var sessionProfileData: SessionProfileData? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Neither field is null-checked, so an explicit JSON null is stored and still
                    // clears its bit.
                    profileData = profileDataAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    sessionProfileData = sessionProfileDataAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xfffffffd.toInt()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The arguments are the two field types, the Int mask and the DefaultConstructorMarker;
        // the lookup runs once and is then cached.
        val localConstructor: Constructor<Profile> = constructorRef
                ?: Profile::class.java.getDeclaredConstructor(ProfileDataKt::class.java, SessionProfileData::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
        return localConstructor.newInstance(profileData, sessionProfileData, _mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: Profile?) {
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("profileData")
        // Both keys are always emitted in this order; writing of null values is left to the nested
        // adapters and the writer.
        profileDataAdapter.toJson(writer, value_.profileData)
        writer.name("sessionProfileData")
        sessionProfileDataAdapter.toJson(writer, value_.sessionProfileData)
        writer.endObject()
    }
}
