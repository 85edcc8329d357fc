/*
 * Maps RetrieveItem to an empty JSON object. Every incoming member is skipped, and the output has
 * no members.
 */
package nl.briberel.network.dtos.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import nl.briberel.network.dtos.items.ContentModelExtendedResponse.Container.RetrieveItem

internal class ContentModelExtendedResponse_Container_RetrieveItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RetrieveItem>() {
    /**
     * With no names listed, selectName gives -1 for each member, so every member is discarded.
     */
    private val options = JsonReader.Options.of()

    /**
     * 73 is the exact length: 21 for the prefix, 51 for the class name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(73) {
        append("GeneratedJsonAdapter(").append("ContentModelExtendedResponse.Container.RetrieveItem")
                .append(')')
    }

    override fun fromJson(reader: JsonReader): RetrieveItem {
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
        // The input content has no effect; each call returns a new RetrieveItem.
        return RetrieveItem()
    }

    override fun toJson(writer: JsonWriter, value: RetrieveItem?) {
        // Null values throw; wrap the adapter with nullSafe() to write JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Output is always {}.
        writer.endObject()
    }
}
