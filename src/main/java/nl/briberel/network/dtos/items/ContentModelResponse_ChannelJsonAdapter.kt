/*
 * Reads and writes Channel as a JSON object with one key, channelId, and skips any other keys. The
 * id is required and non-null, so a missing key or a JSON null both raise a decoding error.
 * Writing throws on a null Channel.
 */
package nl.briberel.network.dtos.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ContentModelResponse_ChannelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ContentModelResponse.Channel>() {

    private val options: JsonReader.Options = JsonReader.Options.of("channelId")

    private val channelIdAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "channelId")

    override fun fromJson(
        reader: JsonReader
    ): ContentModelResponse.Channel {
        // Boxed Int so that null can signal the key was never seen, distinct from a real 0.
        var channelId: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> channelId = this.channelIdAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("channelId", "channelId", reader)
            }
        }
        reader.endObject()
        return ContentModelResponse.Channel(
            channelId ?: throw Util.missingProperty("channelId", "channelId", reader)
        )
    }

    override fun toJson(
        writer: JsonWriter,
        channel: ContentModelResponse.Channel?
    ) {
        if (channel == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("channelId")
        this.channelIdAdapter.toJson(writer, channel.channelId)
        writer.endObject()
    }

    /**
     * 50 is the exact length: 21 characters of prefix, 28 for the type name, 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("ContentModelResponse.Channel").append(')')
    }
}
