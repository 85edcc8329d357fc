/*
 * Parses and writes one ChannelMetadataResponse.Asset field by field through a JsonReader and
 * JsonWriter. It uses a Long adapter for the id and one String adapter shared by both text fields.
 * fromJson collects the three values in whatever order the keys arrive, skips unknown keys, and
 * builds the Asset only if all three were present and non-null. toJson writes assetId, assetType
 * and videoType in that order.
 */
package nl.briberel.network.dtos.channels

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ChannelMetadataResponse_AssetJsonAdapter(moshi: Moshi) :
    JsonAdapter<ChannelMetadataResponse.Asset>() {
    /**
     * selectName returns the position in this list: 0 for assetId, 1 for assetType, 2 for
     * videoType, or -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("assetId", "assetType",
            "videoType")
    private val assetIdAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "assetId")
    /**
     * One instance serves both assetType and videoType because both have the same type.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "assetType")

    override fun fromJson(reader: JsonReader): ChannelMetadataResponse.Asset {
        var assetId: Long? = null
        var assetType: String? = null
        var videoType: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON number that is not an integer, or that is outside the Long range, makes
                // the Long adapter throw instead of returning a value.
                0 -> assetId = assetIdAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("assetId", "assetId",
                        reader)
                1 -> assetType = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("assetType",
                        "assetType", reader)
                2 -> videoType = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("videoType",
                        "videoType", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each absent key fails with missingProperty naming that key. For example, an asset object
        // that holds only assetId and assetType throws for videoType.
        return ChannelMetadataResponse.Asset(
                assetId = assetId ?: throw Util.missingProperty("assetId", "assetId",
                        reader),
                assetType = assetType ?: throw Util.missingProperty("assetType", "assetType",
                        reader),
                videoType = videoType ?: throw Util.missingProperty("videoType", "videoType",
                        reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ChannelMetadataResponse.Asset?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("assetId")
        assetIdAdapter.toJson(writer, value.assetId)
        writer.name("assetType")
        stringAdapter.toJson(writer, value.assetType)
        writer.name("videoType")
        stringAdapter.toJson(writer, value.videoType)
        writer.endObject()
    }

    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("ChannelMetadataResponse.Asset").append(')')
    }
}
