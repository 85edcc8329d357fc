/*
 * Converts ContentModelExtendedResponse to and from JSON using nested adapters taken from Moshi at
 * construction. fromJson reads the object once, matches each key against a fixed options table,
 * decodes known sections and records in a bitmask which optional sections appeared. It then builds
 * the result through Kotlin's defaults constructor, found by reflection on first use and cached in
 * constructorRef, so absent sections get the class defaults. toJson writes all six sections back
 * in a fixed order.
 */
package nl.briberel.network.dtos.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import nl.briberel.network.dtos.bookmarks.AvsBookmark
import java.lang.reflect.Constructor

class ContentModelExtendedResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ContentModelExtendedResponse>() {

    /**
     * Order matters: selectName returns the position of the matched key in this table, and the
     * when branches in fromJson expect metadata at 0 through assets at 5.
     */
    @JvmField
    val options: JsonReader.Options = JsonReader.Options.of(
        "metadata",
        "channel",
        "parents",
        "containers",
        "bookmarks",
        "assets")

    @JvmField
    val metadataAdapter: JsonAdapter<ContentModelExtendedResponse.Metadata> =
        moshi.adapter(ContentModelExtendedResponse.Metadata::class.java, emptySet(),
            "metadata")

    @JvmField
    val channelAdapter: JsonAdapter<ContentModelExtendedResponse.Channel> =
        moshi.adapter(ContentModelExtendedResponse.Channel::class.java, emptySet(),
            "channel")

    @JvmField
    val parentsAdapter: JsonAdapter<List<ContentModelExtendedResponse.Parents>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            ContentModelExtendedResponse.Parents::class.java), emptySet(), "parents")

    @JvmField
    val containersAdapter: JsonAdapter<List<ContentModelExtendedResponse.Container>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            ContentModelExtendedResponse.Container::class.java), emptySet(), "containers")

    @JvmField
    val bookmarkAdapter: JsonAdapter<List<AvsBookmark>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, AvsBookmark::class.java),
            emptySet(), "bookmark")

    @JvmField
    val assetsAdapter: JsonAdapter<List<ContentModelExtendedResponse.Assets>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            ContentModelExtendedResponse.Assets::class.java), emptySet(), "assets")

    /**
     * Set on the first fromJson call; concurrent first calls may each look the constructor up and
     * store equivalent values, and the volatile write makes the cached one visible to other
     * threads.
     */
    @Volatile
    @JvmField
    var constructorRef:
        Constructor<ContentModelExtendedResponse>? = null
    override fun fromJson(reader: JsonReader): ContentModelExtendedResponse {
        var metadata: ContentModelExtendedResponse.Metadata? = null
        var channel: ContentModelExtendedResponse.Channel? = null
        var parents: List<ContentModelExtendedResponse.Parents>? = null
        var containers: List<ContentModelExtendedResponse.Container>? = null
        var bookmark: List<AvsBookmark>? = null
        var assets: List<ContentModelExtendedResponse.Assets>? = null
        // A cleared bit tells the defaults constructor that the property was read
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for any section is rejected with an exception, not
                    // replaced by the default.
                    metadata = metadataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("metadata",
                        "metadata", reader)
                }
                1 -> {
                    channel = channelAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "channel", "channel", reader)
                    // Each optional key clears its own bit: channel bit 1, parents bit 2,
                    // containers bit 3, bookmarks bit 4 and assets bit 5, while metadata's bit 0
                    // is never cleared; with only metadata and assets present, mask0 ends as
                    // 0xffffffdf, so channel, parents, containers and bookmark take their
                    // defaults.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    parents = parentsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "parents", "parents", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    containers = containersAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "containers", "containers", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    bookmark = bookmarkAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "bookmark", "bookmarks", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    assets = assetsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "assets", "assets", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // payload don't stop decoding.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The parameter list repeats the primary constructor, then adds the int mask and the
        // DefaultConstructorMarker that Kotlin appends to constructors with default arguments.
        val localConstructor: Constructor<ContentModelExtendedResponse> =
            constructorRef ?: ContentModelExtendedResponse::class.java.getDeclaredConstructor(
                ContentModelExtendedResponse.Metadata::class.java,
                ContentModelExtendedResponse.Channel::class.java,
                List::class.java,
                List::class.java,
                List::class.java,
                List::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { constructorRef = it }
        // Missing metadata fails only here, after the whole object is consumed; unread sections
        // are passed as null and ignored because their mask bits are still set, and the final null
        // fills the marker slot.
        return localConstructor.newInstance(
            metadata ?: throw Util.missingProperty("metadata", "metadata", reader),
            channel,
            parents,
            containers,
            bookmark,
            assets,
            mask0,
            null)
    }

    override fun toJson(writer: JsonWriter, response: ContentModelExtendedResponse?) {
        // Only non-null values are supported; callers that may hold null must wrap the adapter
        // with nullSafe().
        if (response == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every key is written even when its list is empty, and the property bookmark goes out
        // under the key bookmarks to match what fromJson reads.
        writer.name("metadata")
        metadataAdapter.toJson(writer, response.metadata)
        writer.name("channel")
        channelAdapter.toJson(writer, response.channel)
        writer.name("parents")
        parentsAdapter.toJson(writer, response.parents)
        writer.name("containers")
        containersAdapter.toJson(writer, response.containers)
        writer.name("bookmarks")
        bookmarkAdapter.toJson(writer, response.bookmark)
        writer.name("assets")
        assetsAdapter.toJson(writer, response.assets)
        writer.endObject()
    }

    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("ContentModelExtendedResponse").append(')')
    }
}
