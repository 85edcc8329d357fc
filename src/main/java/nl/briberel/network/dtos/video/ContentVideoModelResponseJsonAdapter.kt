/*
 * Moshi adapter for the top-level ContentVideoModelResponse. fromJson reads the src object through
 * the Src adapter and token through a string adapter, and it tracks in a bit mask which of the two
 * keys appeared. It passes both values plus the mask to Kotlin's synthetic defaults constructor,
 * which it looks up once by reflection and caches. toJson writes src and then token, delegating
 * the nested object to the same Src adapter.
 */
package nl.briberel.network.dtos.video

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class ContentVideoModelResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ContentVideoModelResponse>() {

    /**
     * Position matters: selectName yields 0 for src and 1 for token.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("src", "token")
    private val srcAdapter: JsonAdapter<ContentVideoModelResponse.Src> = moshi.adapter(ContentVideoModelResponse.Src::class.java, emptySet(), "src")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "token")

    @Volatile
    private var constructorRef: Constructor<ContentVideoModelResponse>? = null

    override fun fromJson(reader: JsonReader): ContentVideoModelResponse {

        reader.beginObject()

        var src: ContentVideoModelResponse.Src? = null
        var _token: String? = null
        // Bit 0 tracks src and bit 1 tracks token; a payload with only token leaves bit 0 set, so
        // mask0 becomes -3 and src takes its default Src().
        var mask0 = -1

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A present but null src is an error, not a default.
                    src = srcAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("src", "src", reader)
                    mask0 = mask0 and 0xfffffffeL.toInt()
                }

                1 -> {
                    _token = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("token", "token", reader)
                    mask0 = mask0 and 0xfffffffdL.toInt()
                }
            }
        }

        reader.endObject()

        // The reflected signature must match the primary constructor's parameters followed by the
        // int mask and the marker, so adding a field to the class changes this lookup.
        val localConstructor: Constructor<ContentVideoModelResponse> =
            this.constructorRef ?: ContentVideoModelResponse::class.java.getDeclaredConstructor(
                ContentVideoModelResponse.Src::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
        return localConstructor.newInstance(
            *arrayOf(
            src,
            _token,
            mask0,
            null
        ))
    }

    /**
     * Writes both keys even when they hold their default values.
     */
    override fun toJson(writer: JsonWriter, response: ContentVideoModelResponse?) {
        if (response == null) {
            throw java.lang.NullPointerException(
                "value was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()
        writer.name("src")
        this.srcAdapter.toJson(writer, response.src)
        writer.name("token")
        this.stringAdapter.toJson(writer, response.token)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(47) {
            append("GeneratedJsonAdapter(").append("ContentVideoModelResponse").append(')')
        }
    }
}
