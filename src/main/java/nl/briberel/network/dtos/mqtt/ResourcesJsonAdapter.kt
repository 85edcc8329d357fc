/*
 * Reads and writes Resources as a JSON object with four string keys, stream, prefix, topic and
 * type, and skips any other key. Because none of them has a default, the primary constructor is
 * called directly once the object closes. Every key must be present with a non-null value. One
 * string adapter serves all four fields, and output always writes the keys in that fixed order.
 */
package nl.briberel.network.dtos.mqtt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("UNCHECKED_CAST", "DEPRECATION", "unused")
class ResourcesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Resources>() {
    private val options: JsonReader.Options = JsonReader.Options.of("stream", "prefix", "topic", "type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "stream")

    override fun fromJson(reader: JsonReader): Resources {
        var stream: String? = null
        var prefix: String? = null
        var topic: String? = null
        var type: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, so the branch numbers follow the
            // order stream, prefix, topic, type; a repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null fails as soon as it is read, before any later keys are
                    // seen.
                    stream = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stream", "stream", reader)
                }
                1 -> {
                    prefix = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("prefix", "prefix", reader)
                }
                2 -> {
                    topic = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("topic", "topic", reader)
                }
                3 -> {
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                }
            }
        }
        reader.endObject()
        // A key that never appeared fails here; for {"stream":"a"} the check on prefix throws.
        return Resources(
            stream = stream ?: throw Util.missingProperty("stream", "stream", reader),
            prefix = prefix ?: throw Util.missingProperty("prefix", "prefix", reader),
            topic = topic ?: throw Util.missingProperty("topic", "topic", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Resources?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("stream")
        stringAdapter.toJson(writer, value.stream)
        writer.name("prefix")
        stringAdapter.toJson(writer, value.prefix)
        writer.name("topic")
        stringAdapter.toJson(writer, value.topic)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.endObject()
    }

    /**
     * 31 is the length of GeneratedJsonAdapter(Resources).
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("Resources").append(')')
    }
}
