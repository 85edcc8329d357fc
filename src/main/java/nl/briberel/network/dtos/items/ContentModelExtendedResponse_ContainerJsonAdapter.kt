/*
 * Converts Container to and from a JSON object with two nested objects, retrieveItems and
 * metadata. Each nested object goes through the adapter the Moshi instance returns for its type.
 * fromJson collects both members and marks the ones found in an int mask. It builds Container
 * through a reflective constructor, cached after the first use, which applies defaults for the
 * members that were not found. toJson writes both members in a fixed order.
 */
package nl.briberel.network.dtos.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import nl.briberel.network.dtos.items.ContentModelExtendedResponse.Container
import nl.briberel.network.dtos.items.ContentModelExtendedResponse.Container.Metadata
import nl.briberel.network.dtos.items.ContentModelExtendedResponse.Container.RetrieveItem

internal class ContentModelExtendedResponse_ContainerJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Container>() {
    /**
     * The order sets the selectName results: 0 for retrieveItems and 1 for metadata.
     */
    private val options = JsonReader.Options.of("retrieveItems", "metadata")

    private val retrieveItemAdapter = moshi.adapter<RetrieveItem>(RetrieveItem::class.java, emptySet(),
            "retrieveItems")

    private val metadataAdapter = moshi.adapter<Metadata>(Metadata::class.java, emptySet(), "metadata")

    @Volatile
    private var constructorRef: Constructor<Container>? = null

    /**
     * 60 is the exact length: 21 for the prefix, 38 for the class name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(60) {
        append("GeneratedJsonAdapter(").append("ContentModelExtendedResponse.Container")
                .append(')')
    }

    override fun fromJson(reader: JsonReader): Container {
        var retrieveItems: RetrieveItem? = null
        var metadata: Metadata? = null
        // Bit 0 stands for retrieveItems and bit 1 for metadata; a set bit means the constructor
        // default applies.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // There is no null check here, so an explicit JSON null is stored as null and
                    // bit 0 is still cleared, which means the constructor gets null rather than
                    // its default.
                    retrieveItems = retrieveItemAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    metadata = metadataAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown members are skipped whole, so extra server fields do not fail the
                    // parse.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The synthetic constructor applies defaults for every parameter whose bit is still set in mask0
        @Suppress("UNCHECKED_CAST")
        val localConstructor = this.constructorRef ?:
                Container::class.java.getDeclaredConstructor(RetrieveItem::class.java, Metadata::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                // The lookup by reflection runs once and the result is reused; the field is
                // volatile so other threads see it.
                this.constructorRef = it }
        return localConstructor.newInstance(retrieveItems, metadata, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: Container?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("retrieveItems")
        // The nested adapters write each value; neither member is left out, even when it is null.
        retrieveItemAdapter.toJson(writer, value.retrieveItems)
        writer.name("metadata")
        metadataAdapter.toJson(writer, value.metadata)
        writer.endObject()
    }
}
