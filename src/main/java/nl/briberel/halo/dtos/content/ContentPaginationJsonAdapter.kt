/*
 * Converts ContentPagination to and from a JSON object with the keys limit, page and skip, using
 * Moshi. fromJson reads the keys into locals and clears one bit in a mask for each key it finds.
 * It then builds the object through the Kotlin defaults constructor, so keys that were absent get
 * the class defaults. That constructor is found by reflection once and cached in constructorRef.
 * toJson always writes all three keys.
 */
package nl.briberel.halo.dtos.content

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ContentPaginationJsonAdapter(moshi: Moshi) : JsonAdapter<ContentPagination>() {
    /**
     * The index of each name here is the number its when branch in fromJson matches, so the order
     * must stay limit, page, skip.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("limit", "page", "skip")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "limit")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "skip")

    @Volatile
    private var constructorRef: Constructor<ContentPagination>? = null

    override fun fromJson(reader: JsonReader): ContentPagination {
        var limit: Int = 0
        var page: Int = 0
        var skip: Boolean = false
        // Each bit that stays set tells the defaults constructor to use that property's default value
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    val temp = intAdapter.fromJson(reader)
                    // A JSON null is rejected here rather than replaced by the default.
                    if (temp == null) {
                        throw Util.unexpectedNull("limit", "limit", reader)
                    } else {
                        limit = temp
                    }

                    // Bit 0 is cleared: 1 shl 0 is 1, and xor with all ones gives ...11110. If
                    // only limit is present, mask0 ends as -2, so page and skip take their
                    // defaults.
                    mask0 = mask0 and (0xffffffff.toInt() xor (1 shl 0))
                }
                1 -> {
                    val temp = intAdapter.fromJson(reader)
                    if (temp == null) {
                        throw Util.unexpectedNull("page", "page", reader)
                    } else {
                        page = temp
                    }

                    mask0 = mask0 and (0xffffffff.toInt() xor (1 shl 1))
                }
                2 -> {
                    val temp = booleanAdapter.fromJson(reader)
                    if (temp == null) {
                        throw Util.unexpectedNull("skip", "skip", reader)
                    } else {
                        skip = temp
                    }

                    mask0 = mask0 and (0xffffffff.toInt() xor (1 shl 2))
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<ContentPagination>? = constructorRef
        // The lookup matches the synthetic constructor's parameters: the three properties, the int
        // mask and the marker.
        val constructor: Constructor<ContentPagination> = localConstructor
                ?: ContentPagination::class.java.getDeclaredConstructor(Int::class.java, Int::class.java,
                Boolean::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
        // The locals for absent keys still hold 0 or false, but the constructor ignores them
        // because their mask bits are set.
        return constructor.newInstance(limit, page, skip, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: ContentPagination?) {
        if (value == null) {
            // Only non-null values are written.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("limit")
        intAdapter.toJson(writer, value.limit)
        writer.name("page")
        intAdapter.toJson(writer, value.page)
        writer.name("skip")
        booleanAdapter.toJson(writer, value.skip)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"ContentPagination"})"
}
