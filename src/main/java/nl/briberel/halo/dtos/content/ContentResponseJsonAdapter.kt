/*
 * Converts ContentResponse objects to and from JSON objects with fifteen keys, using Moshi.
 * fromJson matches each key by its index in options and reads the value with one of the typed
 * child adapters built once in the constructor. For each key it reads, it clears that property's
 * bit in a mask. It then calls a reflected constructor, cached in constructorRef, with the fifteen
 * values plus the mask. toJson writes all fifteen keys in a fixed order through the same child
 * adapters.
 */
package nl.briberel.halo.dtos.content

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ContentResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ContentResponse>() {
    /**
     * The position of each name is the index selectName returns, so the when branches in fromJson
     * and the bit each one clears must follow this exact order. Inserting a name shifts every
     * later index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name",
        "module",
        "tags",
        "archivedAt",
        "publishedAt",
        "createdBy",
        "customerId",
        "createdAt",
        "updatedAt",
        "deletedAt",
        "removedAt",
        "updatedBy",
        "deletedBy",
        "id",
        "values")

    /**
     * Shared by name, module, createdBy and id; it gives null only for a JSON null, which fromJson
     * rejects for those keys.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "name")

    private val tagListAdapter: JsonAdapter<List<ContentTag>> = moshi.adapter(Types.newParameterizedType(List::class.java, ContentTag::class.java), emptySet(),
        "tags")

    /**
     * Uses the boxed Long type, so a JSON null comes back as null and is kept; it serves
     * archivedAt, publishedAt, deletedAt and removedAt.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "archivedAt")

    /**
     * Primitive-typed adapters serve customerId, createdAt and updatedAt; fromJson turns a null
     * result from them into an exception.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "customerId")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "createdAt")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "updatedBy")

    /**
     * Values of type Any are read with Moshi's generic object handling, so nested objects become
     * maps, arrays become lists and numbers come back as Double.
     */
    private val valuesAdapter: JsonAdapter<Map<String, Any>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java), emptySet(),
        "values")

    @Volatile
    private var constructorRef: Constructor<ContentResponse>? = null

    override fun fromJson(reader: JsonReader): ContentResponse {
        var name: String? = null
        var module: String? = null
        var tags: List<ContentTag>? = null
        var archivedAt: Long? = null
        var publishedAt: Long? = null
        var createdBy: String? = null
        // The primitive-typed slots start at zero rather than null because the reflective
        // constructor takes int and long in those positions and cannot be handed null. When the
        // key is absent, its bit stays set and marks the value as not read.
        var customerId: Int? = 0
        var createdAt: Long? = 0L
        var updatedAt: Long? = 0L
        var deletedAt: Long? = null
        var removedAt: Long? = null
        var updatedBy: String? = null
        var deletedBy: String? = null
        var id: String? = null
        var values: Map<String, Any>? = null
        // A cleared bit marks a property read from JSON; set bits let the constructor use its default
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matched name's index in options, or -1 for any other key.
            // Unknown keys and their values are skipped, so extra fields in the payload do not
            // stop parsing.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A non-null property rejects an explicit JSON null through unexpectedNull. A
                // present value clears its own bit; for name that is bit 0, which turns -1 into
                // 0xfffffffe.
                0 -> {
                    name = this.stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    } else {
                        mask0 = mask0 and 0xfffffffe.toInt()
                    }
                }
                1 -> {
                    module = this.stringAdapter.fromJson(reader)
                    if (module == null) {
                        throw Util.unexpectedNull("module", "module", reader)
                    } else {
                        mask0 = mask0 and 0xfffffffd.toInt()
                    }
                }
                2 -> {
                    tags = this.tagListAdapter.fromJson(reader)
                    if (tags == null) {
                        throw Util.unexpectedNull("tags", "tags", reader)
                    } else {
                        mask0 = mask0 and 0xfffffffb.toInt()
                    }
                }
                // A nullable property accepts a JSON null as a real value and still clears its
                // bit, so an explicit null is told apart from a missing key, whose bit stays set.
                3 -> {
                    archivedAt = this.nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    publishedAt = this.nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    createdBy = this.stringAdapter.fromJson(reader)
                    if (createdBy == null) {
                        throw Util.unexpectedNull("createdBy", "createdBy", reader)
                    } else {
                        mask0 = mask0 and 0xffffffdf.toInt()
                    }
                }
                6 -> {
                    customerId = this.intAdapter.fromJson(reader)
                    if (customerId == null) {
                        throw Util.unexpectedNull("customerId", "customerId",
                            reader)
                    } else {
                        mask0 = mask0 and 0xffffffbf.toInt()
                    }
                }
                7 -> {
                    createdAt = this.longAdapter.fromJson(reader)
                    if (createdAt == null) {
                        throw Util.unexpectedNull("createdAt", "createdAt",
                            reader)
                    } else {
                        mask0 = mask0 and 0xffffff7f.toInt()
                    }
                }
                8 -> {
                    updatedAt = this.longAdapter.fromJson(reader)
                    if (updatedAt == null) {
                        throw Util.unexpectedNull("updatedAt", "updatedAt",
                            reader)
                    } else {
                        mask0 = mask0 and 0xfffffeff.toInt()
                    }
                }
                9 -> {
                    deletedAt = this.nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    removedAt = this.nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    updatedBy = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    deletedBy = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    id = this.stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    } else {
                        mask0 = mask0 and 0xffffdfff.toInt()
                    }
                }
                14 -> {
                    values = this.valuesAdapter.fromJson(reader)
                    if (values == null) {
                        throw Util.unexpectedNull("values", "values", reader)
                    } else {
                        mask0 = mask0 and 0xffffbfff.toInt()
                    }
                }
            }
        }
        // Example: after reading only name and tags, bits 0 and 2 are cleared and mask0 is
        // 0xfffffffa, while the other thirteen bits stay set.
        reader.endObject()
        val localConstructorRef = this.constructorRef
        // The signature is the fifteen properties, one int mask (wide enough for fifteen bits) and
        // a DefaultConstructorMarker. customerId, createdAt and updatedAt use primitive types
        // here, and the nullable timestamps use boxed types.
        val constructor = localConstructorRef ?: ContentResponse::class.java.getDeclaredConstructor(String::class.java,
                String::class.java,
                List::class.java,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                Map::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            constructorRef = it
        }

        // The trailing null fills the marker parameter. Any exception the constructor throws
        // reaches the caller wrapped in an InvocationTargetException.
        return constructor.newInstance(name, module, tags, archivedAt, publishedAt, createdBy, customerId, createdAt, updatedAt, deletedAt, removedAt, updatedBy, deletedBy, id, values,
            mask0, null)
    }

    /**
     * Null input is refused, so a caller who needs nulls has to use nullSafe(). Every key is
     * written in the same order as options; whether a pair with a null value appears in the output
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, response: ContentResponse?) {
        if (response == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, response.name)
        writer.name("module")
        stringAdapter.toJson(writer, response.module)
        writer.name("tags")
        tagListAdapter.toJson(writer, response.tags)
        writer.name("archivedAt")
        nullableLongAdapter.toJson(writer, response.archivedAt)
        writer.name("publishedAt")
        nullableLongAdapter.toJson(writer, response.publishedAt)
        writer.name("createdBy")
        stringAdapter.toJson(writer, response.createdBy)
        writer.name("customerId")
        intAdapter.toJson(writer, response.customerId)
        writer.name("createdAt")
        longAdapter.toJson(writer, response.createdAt)
        writer.name("updatedAt")
        longAdapter.toJson(writer, response.updatedAt)
        writer.name("deletedAt")
        nullableLongAdapter.toJson(writer, response.deletedAt)
        writer.name("removedAt")
        nullableLongAdapter.toJson(writer, response.removedAt)
        writer.name("updatedBy")
        nullableStringAdapter.toJson(writer, response.updatedBy)
        writer.name("deletedBy")
        nullableStringAdapter.toJson(writer, response.deletedBy)
        writer.name("id")
        stringAdapter.toJson(writer, response.id)
        writer.name("values")
        valuesAdapter.toJson(writer, response.values)
        writer.endObject()
    }

    /**
     * The returned text names the target type when the adapter is printed.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(ContentResponse)"
    }
}
