/*
 * Moshi adapter for ContentVideoModelResponse.Src, the object under the top-level src key. It
 * reads only the sources key, delegating to the Source adapter obtained from Moshi, and skips
 * everything else. It builds Src through the cached synthetic defaults constructor with a one-bit
 * presence mask. Writing emits a single sources entry.
 */
package nl.briberel.network.dtos.video

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class ContentVideoModelResponse_SrcJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ContentVideoModelResponse.Src>() {

    private val options: JsonReader.Options = JsonReader.Options.of("sources")
    private val sourceAdapter: JsonAdapter<ContentVideoModelResponse.Src.Source> =
        moshi.adapter(ContentVideoModelResponse.Src.Source::class.java, emptySet(),"sources")

    @Volatile
    private var constructorRef: Constructor<ContentVideoModelResponse.Src>? = null

    override fun fromJson(reader: JsonReader): ContentVideoModelResponse.Src {
        reader.beginObject()

        var sources: ContentVideoModelResponse.Src.Source? = null
        // Stays -1 when sources is missing, so Src receives its default empty Source().
        var mask0 = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null for sources throws rather than falling back to the default.
                    sources = sourceAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("sources", "sources", reader)
                    mask0 = mask0 and 0xfffffffeL.toInt()
                }
            }
        }

        reader.endObject()

        val localConstructor: Constructor<ContentVideoModelResponse.Src> =
            this.constructorRef
                ?: ContentVideoModelResponse.Src::class.java.getDeclaredConstructor(
                    ContentVideoModelResponse.Src.Source::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
        // Spread into newInstance's varargs: the Source value, the mask, and null for the marker
        // slot.
        return localConstructor.newInstance(*arrayOf(sources, mask0, null))
    }

    override fun toJson(writer: JsonWriter, src: ContentVideoModelResponse.Src?) {
        if (src == null) {
            throw java.lang.NullPointerException(
                "value was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("sources")
        sourceAdapter.toJson(writer, src.sources)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(51) {
            append("GeneratedJsonAdapter(").append("ContentVideoModelResponse.Src").append(')')
        }
    }
}
