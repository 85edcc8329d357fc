/*
 * Converts ContentBody to and from its JSON object. fromJson reads each known key through a
 * delegate adapter and clears mask bits only for the two properties that have defaults. It rejects
 * a missing required key before it builds the object through the cached default-arguments
 * constructor. toJson writes all five keys every time, default values included.
 */
package nl.briberel.halo.dtos.content

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ContentBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ContentBody>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "include",
        "segmentTags",
        "metaSearch",
        "moduleNames",
        "pagination"
    )

    /**
     * Shared by include and moduleNames, since both are List<String>.
     */
    private val listStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter<List<String>>(
            Types.newParameterizedType(
                List::class.java,
                String::class.java
            ), emptySet(), "include"
        )

    private val listTagAdapter: JsonAdapter<List<ContentTag>> =
        moshi.adapter<List<ContentTag>>(
            Types.newParameterizedType(
                List::class.java,
                ContentTag::class.java
            ), emptySet(), "tags"
        )

    private val metadataAdapter: JsonAdapter<Metadata> =
        moshi.adapter<Metadata>(Metadata::class.java, emptySet(), "metadata")

    private val paginationAdapter: JsonAdapter<ContentPagination> =
        moshi.adapter<ContentPagination>(ContentPagination::class.java, emptySet(), "pagination")

    @Volatile
    private var constructorRef: Constructor<ContentBody>? = null

    /**
     * A capacity of 33 is 21 characters of "GeneratedJsonAdapter(", 11 of "ContentBody" and the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("ContentBody").append(')')
    }

    override fun fromJson(reader: JsonReader): ContentBody {
        reader.beginObject()
        var include: List<String>? = null
        var tags: List<ContentTag>? = null
        // Each cleared bit tells the default-arguments constructor that the matching value was read.
        var mask0 = -1
        var metadata: Metadata? = null
        var modules: List<String>? = null
        var pagination: ContentPagination? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    include = listStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "include", "include", reader
                    )
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // No mask bit here: tags has no default, so a missing segmentTags key is
                    // caught by missingProperty when the object is built.
                    tags =
                        listTagAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "tags", "segmentTags", reader
                        )
                }
                2 -> {
                    metadata =
                        metadataAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "metadata", "metaSearch", reader
                        )
                }
                3 -> {
                    modules =
                        listStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "modules", "moduleNames", reader
                        )
                }
                4 -> {
                    // Example: a body with only segmentTags, metaSearch and moduleNames leaves the
                    // mask at -1, so include becomes ["all"] and pagination becomes limit 10, page
                    // 1, skip true.
                    pagination = paginationAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("pagination", "pagination", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<ContentBody> = this.constructorRef
            ?: ContentBody::class.java.getDeclaredConstructor(
                List::class.java, List::class.java, Metadata::class.java, List::class.java,
                ContentPagination::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // include and pagination may still be null here; their set bits make the constructor use
        // the defaults instead, while the three required values throw missingProperty with both
        // their Kotlin and JSON names.
        return localConstructor.newInstance(
            include,
            tags ?: throw Util.missingProperty("tags", "segmentTags", reader),
            metadata ?: throw Util.missingProperty("metadata", "metaSearch", reader),
            modules ?: throw Util.missingProperty("modules", "moduleNames", reader),
            pagination,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: ContentBody?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes every key, so a defaulted include is sent explicitly as ["all"].
        writer.beginObject()
        writer.name("include")
        listStringAdapter.toJson(writer, value.include)

        writer.name("segmentTags")
        listTagAdapter.toJson(writer, value.tags)

        writer.name("metaSearch")
        metadataAdapter.toJson(writer, value.metadata)

        writer.name("moduleNames")
        listStringAdapter.toJson(writer, value.modules)

        writer.name("pagination")
        paginationAdapter.toJson(writer, value.pagination)

        writer.endObject()
    }
}
