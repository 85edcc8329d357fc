/*
 * Turns a JSON object into a ContentModelResponse and back, passing each field's value to a Moshi
 * adapter obtained once in the constructor. Reading matches keys against a fixed option list and
 * records in a bit mask which defaultable lists were seen. It then builds the object through
 * Kotlin's default-arguments constructor, which is found by reflection and cached. Writing emits
 * the four keys in a fixed order.
 */
package nl.briberel.network.dtos.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import nl.briberel.network.dtos.bookmarks.AvsBookmark

@Suppress("UNCHECKED_CAST")
class ContentModelResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ContentModelResponse>() {

    /**
     * The index order here is what selectName returns and must match the when branches in
     * fromJson: 0 metadata, 1 channel, 2 parents, 3 bookmarks.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("metadata", "channel", "parents",
    "bookmarks")

    private val metadataAdapter: JsonAdapter<ContentModelResponse.Metadata> =
        moshi.adapter(ContentModelResponse.Metadata::class.java, emptySet(), "metadata")

    private val channelAdapter: JsonAdapter<ContentModelResponse.Channel?> =
        moshi.adapter(ContentModelResponse.Channel::class.java, emptySet(), "channel")

    private val parentsAdapter: JsonAdapter<List<ContentModelResponse.Parents>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
        ContentModelResponse.Parents::class.java), emptySet(), "parents")

    private val bookmarkAdapter: JsonAdapter<List<AvsBookmark>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
        AvsBookmark::class.java), emptySet(), "bookmark")

    /**
     * Holds the reflection lookup across calls and threads; a race between threads only repeats
     * the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ContentModelResponse>? = null

    override fun fromJson(
        reader: JsonReader
    ): ContentModelResponse {
        reader.beginObject()
        var metadata: ContentModelResponse.Metadata? = null
        var channel: ContentModelResponse.Channel? = null
        var parents: List<ContentModelResponse.Parents>? = null
        var bookmark: List<AvsBookmark>? = null
        // All bits start set, meaning use the default for every parameter; bits 2 and 3 are
        // cleared when parents or bookmarks appear. Bits 0 and 1 stay set but have no effect,
        // since metadata and channel have no defaults. Example: with both lists present the mask
        // ends as 0xFFFFFFF3, which is -13.
        var mask: Int = -1
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> metadata = this.metadataAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("metadata", "metadata", reader)
                // Channel is nullable, so no null check is made here, and a missing key leaves it
                // null.
                1 -> channel = this.channelAdapter.fromJson(reader)
                2 -> {
                    parents = this.parentsAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("parents", "parents", reader)
                    mask = mask and 0xFFFFFFFBL.toInt()
                }

                3 -> {
                    bookmark = this.bookmarkAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("bookmark", "bookmarks",
                            reader)
                    mask = mask and 0xFFFFFFF7L.toInt()
                }
            }
        }
        reader.endObject()
        var localConstructorRef = constructorRef
        if (localConstructorRef == null) {
            // The extra Int and marker parameters belong to Kotlin's default-arguments
            // constructor, which uses the declared empty lists for any parameter whose bit is
            // still set in the mask.
            localConstructorRef =
                ContentModelResponse::class.java.getDeclaredConstructor(ContentModelResponse.Metadata::class.java,
                        ContentModelResponse.Channel::class.java, List::class.java, List::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
            constructorRef = localConstructorRef
        }
        // metadata is the only key whose absence fails decoding; the trailing null fills the
        // marker slot.
        return localConstructorRef.newInstance(
            metadata ?: throw Util.missingProperty("metadata", "metadata", reader),
            channel,
            parents,
            bookmark,
            mask,
            null
        )
    }

    override fun toJson(
        writer: JsonWriter,
        response: ContentModelResponse?
    ) {
        if (response == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("metadata")
        this.metadataAdapter.toJson(writer, response.metadata)
        writer.name("channel")
        this.channelAdapter.toJson(writer, response.channel)
        writer.name("parents")
        this.parentsAdapter.toJson(writer, response.parents)
        writer.name("bookmarks")
        this.bookmarkAdapter.toJson(writer, response.bookmark)
        writer.endObject()
    }

    /**
     * 42 is the exact length of the resulting string: 21 characters of prefix, 20 for the type
     * name, 1 for the parenthesis.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("ContentModelResponse").append(')')
    }
}
