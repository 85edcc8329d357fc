/*
 * Converts the Assets object to and from a JSON object with two string members, streamQuality and
 * assetType, both handled by one String adapter. fromJson reads the members in any order and
 * clears one bit of an int mask for each member it finds. It then builds Assets through a
 * constructor looked up once by reflection and kept in constructorRef, passing the mask so missing
 * members get their defaults. toJson always writes both members, in a fixed order.
 */
package nl.briberel.network.dtos.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import nl.briberel.network.dtos.items.ContentModelExtendedResponse.Assets

internal class ContentModelExtendedResponse_AssetsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Assets>() {
    /**
     * The position in this list is what selectName returns, so 0 means streamQuality and 1 means
     * assetType; reordering it breaks the when branches and their mask bits.
     */
    private val options = JsonReader.Options.of("streamQuality", "assetType")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "streamQuality")

    @Volatile
    private var constructorRef: Constructor<Assets>? = null

    /**
     * The capacity 57 is the exact length: 21 characters of prefix, 35 of class name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(57) {
        append("GeneratedJsonAdapter(").append("ContentModelExtendedResponse.Assets")
                .append(')')
    }

    override fun fromJson(reader: JsonReader): Assets {
        var streamQuality: String? = null
        var assetType: String? = null
        // All bits start set, meaning every parameter is missing; if only assetType appears, bit 1
        // is cleared and mask0 ends as 0xfffffffd, so only streamQuality takes its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws here instead of being stored, so a member that
                    // is present is never null.
                    streamQuality = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("streamQuality",
                            "streamQuality", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    assetType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("assetType",
                            "assetType", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Names outside options give -1; the name and its whole value, nested
                    // structures included, are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The synthetic constructor applies defaults for every parameter whose bit is still set in mask0
        @Suppress("UNCHECKED_CAST")
        val localConstructor = this.constructorRef ?:
                Assets::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    // The reflective lookup runs on the first parse and is reused afterwards;
                    // @Volatile makes the stored reference visible to other threads.
                    this.constructorRef = it }
        return localConstructor.newInstance(streamQuality, assetType, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: Assets?) {
        if (value == null) {
            // A null value is rejected here; nullSafe() is the route for writing JSON null.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("streamQuality")
        stringAdapter.toJson(writer, value.streamQuality)
        writer.name("assetType")
        stringAdapter.toJson(writer, value.assetType)
        writer.endObject()
    }
}
