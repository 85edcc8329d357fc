/*
 * Converts Channel to and from a JSON object holding an integer channelId and a string
 * channelName. fromJson accepts the members in any order, skips unknown ones and tracks which
 * known ones arrived in an int mask. The mask goes to a cached reflective constructor, which fills
 * defaults for the missing members. toJson writes both members in the same order every time, using
 * one adapter for the Int and one for the String.
 */
package nl.briberel.network.dtos.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import nl.briberel.network.dtos.items.ContentModelExtendedResponse.Channel

internal class ContentModelExtendedResponse_ChannelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Channel>() {
    /**
     * Index 0 maps to channelId and 1 to channelName, matching the when branches and bits 0 and 1
     * of mask0.
     */
    private val options = JsonReader.Options.of("channelId", "channelName")

    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "channelId")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "channelName")

    @Volatile
    private var constructorRef: Constructor<Channel>? = null

    /**
     * 58 is the exact length: 21 for the prefix, 36 for the class name and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(58) {
        append("GeneratedJsonAdapter(").append("ContentModelExtendedResponse.Channel")
                .append(')')
    }

    override fun fromJson(reader: JsonReader): Channel {
        // The 0 only satisfies the primitive type; when channelId is missing, bit 0 stays set and
        // the constructor uses the declared default instead.
        var channelId: Int = 0
        var channelName: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null throws instead of leaving the 0, so a present channelId is
                    // always a real number.
                    channelId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelId",
                            "channelId", reader)
                    // Clearing bit 0 from -1 gives 0xfffffffe, so a parse that finds channelId but
                    // not channelName ends with mask0 = -2.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    channelName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelName",
                            "channelName", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The synthetic constructor applies defaults for every parameter whose bit is still set in mask0
        @Suppress("UNCHECKED_CAST")
        val localConstructor = this.constructorRef ?:
                Channel::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
        // channelId is boxed for the reflective call; the final null fills the marker parameter of
        // the defaults constructor.
        return localConstructor.newInstance(channelId, channelName, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: Channel?) {
        // Writing a null Channel throws rather than emitting JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("channelId")
        intAdapter.toJson(writer, value.channelId)
        writer.name("channelName")
        stringAdapter.toJson(writer, value.channelName)
        writer.endObject()
    }
}
