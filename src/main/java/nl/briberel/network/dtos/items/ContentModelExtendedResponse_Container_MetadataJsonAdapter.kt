/*
 * Maps Metadata to an empty JSON object. Reading skips every member, and writing emits no members.
 */
package nl.briberel.network.dtos.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import nl.briberel.network.dtos.items.ContentModelExtendedResponse.Container.Metadata

internal class ContentModelExtendedResponse_Container_MetadataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Metadata>() {
    /**
     * The empty list makes selectName return -1 for every name, so only the skip branch can run.
     */
    private val options = JsonReader.Options.of()

    /**
     * 69 is the exact length: 21 for the prefix, 47 for the class name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(69) {
        append("GeneratedJsonAdapter(").append("ContentModelExtendedResponse.Container.Metadata")
                .append(')')
    }

    override fun fromJson(reader: JsonReader): Metadata {
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The result is always a fresh Metadata, whatever the object contained.
        return Metadata()
    }

    override fun toJson(writer: JsonWriter, value: Metadata?) {
        // A null value is rejected here, so writing null needs nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Always writes {}.
        writer.endObject()
    }
}
