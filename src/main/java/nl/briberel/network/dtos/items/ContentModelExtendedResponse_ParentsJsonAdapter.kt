/*
 * Converts ContentModelExtendedResponse.Parents to and from a JSON object with a single integer
 * key, parentId. Reading follows the same scheme as the Metadata adapter: bit 0 of mask0 records
 * whether the key was seen. The Kotlin defaults constructor, looked up once and cached, then
 * applies the declared default when the key was missing. Unknown keys are skipped, and a null
 * parentId is rejected.
 */
package nl.briberel.network.dtos.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import nl.briberel.network.dtos.items.ContentModelExtendedResponse.Parents

class ContentModelExtendedResponse_ParentsJsonAdapter(moshi: Moshi) : JsonAdapter<Parents>() {
    private val options: JsonReader.Options = JsonReader.Options.of("parentId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        emptySet(),
        "parentId"
    )

    @Volatile
    private var constructorRef: Constructor<Parents>? = null

    /**
     * Example: {"parentId":7} clears bit 0, so mask0 becomes -2 and the constructor keeps 7. With
     * {}, mask0 stays -1, so the default for parentId applies and the 0 placeholder is ignored.
     */
    override fun fromJson(reader: JsonReader): Parents {
        var parentId = 0
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    parentId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("parentId", "parentId", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Find the correct constructor
        var localConstructor = constructorRef
        if (localConstructor == null) {
            // The lookup lists two Ints, one for the property and one for the mask, plus the
            // marker type. This must match the Kotlin defaults constructor of Parents, or the
            // lookup throws NoSuchMethodException.
            val constructor = Parents::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            localConstructor = constructor
        }

        return localConstructor.newInstance(parentId, mask0, null)
    }

    /**
     * Always writes parentId, so an object that was read without the key is written back with its
     * default value stated explicitly.
     */
    override fun toJson(writer: JsonWriter, value: Parents?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("parentId")
        intAdapter.toJson(writer, value.parentId)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ContentModelExtendedResponse.Parents)"
    }
}
