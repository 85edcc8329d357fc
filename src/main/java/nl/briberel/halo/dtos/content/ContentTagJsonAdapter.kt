/*
 * Converts ContentTag objects to and from JSON with the keys name, tagType and value, all read and
 * written through one shared String adapter. fromJson records in a bit mask which defaulted
 * properties it read and builds the object through a cached reflective constructor. toJson writes
 * the three keys in a fixed order.
 */
package nl.briberel.halo.dtos.content

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ContentTagJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ContentTag>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name",
        "tagType",
        "value")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "name")

    @Volatile
    private var constructorRef: Constructor<ContentTag>? = null

    override fun fromJson(reader: JsonReader): ContentTag {
        var name: String? = null
        var tagType: String? = null
        var value_: String? = null
        // A cleared bit marks a property read from JSON; set bits let the constructor use its default
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    name = this.stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    } else {
                        mask0 = mask0 and 0xfffffffe.toInt()
                    }
                }
                1 -> {
                    tagType = this.stringAdapter.fromJson(reader)
                    // The error message gives the property name type alongside the JSON key
                    // tagType, because the two differ.
                    if (tagType == null) {
                        throw Util.unexpectedNull("type", "tagType", reader)
                    } else {
                        mask0 = mask0 and 0xfffffffd.toInt()
                    }
                }
                // value has no default, so this branch clears no mask bit. A missing value key is
                // caught later by missingProperty.
                2 -> {
                    value_ = this.stringAdapter.fromJson(reader)
                    if (value_ == null) {
                        throw Util.unexpectedNull("value_", "value", reader)
                    }
                }
            }
        }
        reader.endObject()
        val localConstructorRef = this.constructorRef
        // The signature is the three String properties, the int mask and the marker, and it is
        // cached in constructorRef on first use.
        val constructor = localConstructorRef ?: ContentTag::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            constructorRef = it
        }
        // Example: JSON that holds only value leaves mask0 at -1, so name and type take their
        // defaults. Without value, the elvis throws before the constructor runs.
        return constructor.newInstance(name, tagType,
            value_ ?: throw Util.missingProperty("value_", "value", reader), mask0, null)
    }

    /**
     * Null input is refused, and the type property is written under the key tagType, the same key
     * fromJson reads.
     */
    override fun toJson(writer: JsonWriter, tag: ContentTag?) {
        if (tag == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, tag.name)
        writer.name("tagType")
        stringAdapter.toJson(writer, tag.type)
        writer.name("value")
        stringAdapter.toJson(writer, tag.value)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ContentTag)"
    }
}
