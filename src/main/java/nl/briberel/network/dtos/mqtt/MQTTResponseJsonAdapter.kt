/*
 * Reads and writes MQTTResponse as a JSON object with a single token key, and skips any other key.
 * Parsing records which keys appeared in a bitmask. It then builds the object through Kotlin's
 * default-argument constructor, which is found by reflection once and cached, so an absent token
 * takes the class's declared default.
 */
package nl.briberel.network.dtos.mqtt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("UNCHECKED_CAST", "DEPRECATION", "unused")
class MQTTResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MQTTResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("token")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "token")

    @Volatile
    private var constructorRef: Constructor<MQTTResponse>? = null

    override fun fromJson(reader: JsonReader): MQTTResponse {
        var token: String? = null
        // All bits set means every parameter uses its default; reading token clears bit 0, so
        // mask0 becomes -2.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // There is no null check here, so an explicit JSON null is passed on as a null
                    // token.
                    token = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
            }
        }
        reader.endObject()
        // Concurrent first calls may each look the constructor up, and each finds the same
        // constructor.
        val localConstructor = this.constructorRef
                ?: MQTTResponse::class.java.getDeclaredConstructor(String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
        return localConstructor.newInstance(
                token,
                mask0,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: MQTTResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("token")
        stringAdapter.toJson(writer, value.token)
        writer.endObject()
    }

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("MQTTResponse").append(')')
    }
}
