/*
 * Reads and writes Port as a JSON object whose one key, mqttwss, holds an array of numbers; other
 * keys are skipped. A missing key leaves bit 0 of the mask set, so the reflected default-argument
 * constructor, looked up once and cached, fills in the empty list. An explicit null is rejected
 * instead.
 */
package nl.briberel.network.dtos.mqtt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("UNCHECKED_CAST", "DEPRECATION", "unused")
class PortJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Port>() {
    private val options: JsonReader.Options = JsonReader.Options.of("mqttwss")

    /**
     * Elements use the boxed Long type because generic list parameters cannot be primitives.
     */
    private val listOfLongAdapter: JsonAdapter<List<Long>> = moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType), emptySet(), "mqttwss")

    @Volatile
    private var constructorRef: Constructor<Port>? = null

    override fun fromJson(reader: JsonReader): Port {
        var mqttwss: List<Long>? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // For example {"mqttwss":null} throws here, while {} yields Port(emptyList()).
                    mqttwss = listOfLongAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mqttwss", "mqttwss", reader)
                    // With the key present mask0 becomes -2, which tells the constructor to use
                    // the parsed list.
                    mask0 = mask0 and 0x00000001.inv()
                }
            }
        }
        reader.endObject()
        val localConstructor = this.constructorRef ?: Port::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return localConstructor.newInstance(
            mqttwss,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: Port?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mqttwss")
        listOfLongAdapter.toJson(writer, value.mqttwss)
        writer.endObject()
    }

    /**
     * The capacity 26 is the exact length of GeneratedJsonAdapter(Port).
     */
    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("Port").append(')')
    }
}
