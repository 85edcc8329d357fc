/*
 * Reads and writes ChannelMetadataResponse with a streaming JsonReader and JsonWriter, handing
 * each property to a child adapter that is taken from the Moshi instance at construction. fromJson
 * accepts the keys in any order, matches them against a prebuilt options table and keeps the last
 * value seen for each key. Once the object closes, it requires both properties to be present.
 * toJson writes the two keys in a fixed order.
 */
package nl.briberel.network.dtos.channels

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ChannelMetadataResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<ChannelMetadataResponse>() {
    /**
     * The position of each name here is what selectName returns: 0 means metadata and 1 means
     * assets.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("metadata", "assets")
    private val metadataAdapter: JsonAdapter<ChannelMetadataResponse.Metadata> =
        moshi.adapter(ChannelMetadataResponse.Metadata::class.java, emptySet(), "metadata")
    private val assetsAdapter: JsonAdapter<List<ChannelMetadataResponse.Asset>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            ChannelMetadataResponse.Asset::class.java), emptySet(), "assets")

    override fun fromJson(reader: JsonReader): ChannelMetadataResponse {
        var metadata: ChannelMetadataResponse.Metadata? = null
        var assets: List<ChannelMetadataResponse.Asset>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null is rejected here, separately from an absent key, which is
                // caught only after the loop ends.
                0 -> metadata = metadataAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("metadata",
                        "metadata",
                        reader)
                1 -> assets = assetsAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("assets",
                        "assets", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards a nested object or array whole, which leaves the reader
                    // positioned at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ChannelMetadataResponse(
                metadata = metadata ?: throw Util.missingProperty("metadata",
                        "metadata", reader),
                assets = assets ?: throw Util.missingProperty("assets",
                        "assets", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ChannelMetadataResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("metadata")
        metadataAdapter.toJson(writer, value.metadata)
        writer.name("assets")
        assetsAdapter.toJson(writer, value.assets)
        writer.endObject()
    }

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("ChannelMetadataResponse").append(')')
    }
}
