/*
 * Converts AuthSessionResponse.ExternalAuthData to and from JSON by the same scheme as the outer
 * response. fromJson collects each known key into a local and a presence bit mask. It then calls
 * the reflected, cached default-arguments constructor, so absent keys take their declared
 * defaults. toJson emits errorCode, errorMessage and triesLeft in that order.
 */
package nl.briberel.network.dtos.auth.session

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AuthSessionResponse_ExternalAuthDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AuthSessionResponse.ExternalAuthData>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "errorCode",
        "errorMessage",
        "triesLeft"
    )

    /**
     * A primitive int adapter is used for errorCode, so a JSON null there cannot be kept and
     * fromJson rejects it. triesLeft uses the boxed adapter below and accepts null.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "errorCode"
    )

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "errorMessage"
    )

    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "triesLeft"
    )

    @Volatile
    private var constructorRef: Constructor<AuthSessionResponse.ExternalAuthData>? = null

    override fun toString(): String =
        buildString(58) {
            append("GeneratedJsonAdapter(").append("AuthSessionResponse.ExternalAuthData").append(')')
        }

    override fun fromJson(reader: JsonReader): AuthSessionResponse.ExternalAuthData {
        // Bits 0 to 2 stand for errorCode, errorMessage and triesLeft. Example: if only triesLeft
        // is present the mask is 0xFFFFFFFB, so errorCode takes its default 0 and errorMessage
        // stays null.
        var mask = -1
        reader.beginObject()
        var errorCode = 0
        var errorMessage: String? = null
        var triesLeft: Int? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
          // Unknown name, skip it (-1).
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    errorCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("errorCode", "errorCode",
                        reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    errorMessage = stringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    triesLeft = integerAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()

        // Looked up only while constructorRef is still empty. The types list the three properties,
        // the Int mask and the marker, which matches the synthetic constructor's signature.
        val localConstructor: Constructor<AuthSessionResponse.ExternalAuthData> =
            constructorRef ?:
            AuthSessionResponse.ExternalAuthData::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType, String::class.java, Int::class.javaObjectType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                constructorRef = it
            }

        // The mask and a null marker go last. The constructor then substitutes defaults for the
        // set bits and keeps the passed values for the cleared ones.
        return localConstructor.newInstance(errorCode, errorMessage, triesLeft, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: AuthSessionResponse.ExternalAuthData?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("errorCode")
        intAdapter.toJson(writer, value.errorCode)
        writer.name("errorMessage")
        stringAdapter.toJson(writer, value.errorMessage)
        writer.name("triesLeft")
        integerAdapter.toJson(writer, value.triesLeft)
        writer.endObject()
    }
}
