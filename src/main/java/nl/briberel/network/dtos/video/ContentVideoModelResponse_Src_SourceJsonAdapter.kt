/*
 * Converts JSON objects to and from ContentVideoModelResponse.Src.Source values with the fields
 * src, type and contentProtection. Reading matches each key against a prebuilt options table and
 * hands its value to a string or nested protection adapter. It also records in a bit mask which
 * fields appeared, then passes the values and mask to a constructor that is looked up by
 * reflection once and cached. Writing emits all three fields in a fixed order through the same
 * delegate adapters.
 */
package nl.briberel.network.dtos.video

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ContentVideoModelResponse_Src_SourceJsonAdapter(moshi: Moshi) :
    JsonAdapter<ContentVideoModelResponse.Src.Source>() {

    /**
     * Key order fixes the indices selectName returns below: 0 is src, 1 is type, 2 is
     * contentProtection.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("src", "type", "contentProtection")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "src")

    private val contentProtectionAdapter: JsonAdapter<ContentVideoModelResponse.Src.Source.ContentProtection> =
        moshi.adapter(ContentVideoModelResponse.Src.Source.ContentProtection::class.java, emptySet(),
            "contentProtection")

    @Volatile
    private var cachedConstructor: Constructor<ContentVideoModelResponse.Src.Source>? = null

    override fun fromJson(reader: JsonReader): ContentVideoModelResponse.Src.Source {
        reader.beginObject()
        var src: String? = null
        var type: String? = null
        var contentProtection: ContentVideoModelResponse.Src.Source.ContentProtection? = null
        // Each bit that stays set tells the synthetic constructor to use that parameter's default
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra JSON fields do
                    // not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A key present with JSON null throws here; only an absent key leaves the
                    // field to its default.
                    src = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("src", "src", reader)
                    // Clearing bit 0 marks src as read; if only src and type arrive, mask ends as
                    // 0xfffffffc, so only bit 2 stays set and contentProtection takes its default.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    contentProtection =
                        contentProtectionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentProtection",
                            "contentProtection", reader)
                    mask = mask and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // The lookup runs on the first parse and is then reused; concurrent first calls may each
        // look it up, which only repeats work.
        val localConstructor: Constructor<ContentVideoModelResponse.Src.Source> =
            cachedConstructor ?: ContentVideoModelResponse.Src.Source::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                ContentVideoModelResponse.Src.Source.ContentProtection::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { cachedConstructor = it }
        // The trailing null fills the marker parameter, and fields never read are passed as null
        // but replaced by defaults through their set mask bits.
        return localConstructor.newInstance(src, type, contentProtection, mask,
            null)
    }

    override fun toJson(writer: JsonWriter, value: ContentVideoModelResponse.Src.Source?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("src")
        stringAdapter.toJson(writer, value.src)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("contentProtection")
        contentProtectionAdapter.toJson(writer, value.contentProtection)
        writer.endObject()
    }

    /**
     * The capacity 58 equals the 21 + 36 + 1 characters appended below.
     */
    override fun toString(): String = buildString(58) {
        append("GeneratedJsonAdapter(").append("ContentVideoModelResponse.Src.Source").append(')')
    }
}
