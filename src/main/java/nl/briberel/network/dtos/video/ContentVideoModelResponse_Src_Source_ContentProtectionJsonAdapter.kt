/*
 * Converts JSON objects to and from ContentVideoModelResponse.Src.Source.ContentProtection, whose
 * single field widevine is parsed by a nested adapter. While reading, it skips unknown keys and
 * clears a mask bit when widevine is seen. It then builds the value through a reflectively found,
 * cached constructor that applies the default for an absent field. Writing always emits the
 * widevine key, even when the value holds its default.
 */
package nl.briberel.network.dtos.video

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ContentVideoModelResponse_Src_Source_ContentProtectionJsonAdapter(moshi: Moshi) :
    JsonAdapter<ContentVideoModelResponse.Src.Source.ContentProtection>() {

    /**
     * Index 0 from selectName below means widevine; any other key yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("widevine")

    private val widevineAdapter: JsonAdapter<ContentVideoModelResponse.Src.Source.ContentProtection.Widevine> =
        moshi.adapter(ContentVideoModelResponse.Src.Source.ContentProtection.Widevine::class.java, emptySet(),
            "widevine")

    @Volatile
    private var cachedConstructor:
    Constructor<ContentVideoModelResponse.Src.Source.ContentProtection>? = null

    override fun fromJson(reader: JsonReader): ContentVideoModelResponse.Src.Source.ContentProtection {
        reader.beginObject()
        var widevine: ContentVideoModelResponse.Src.Source.ContentProtection.Widevine? = null
        // Each bit that stays set tells the synthetic constructor to use that parameter's default
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    // Skipping both name and value keeps the reader positioned at the next key.
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for widevine throws instead of using the default.
                    widevine =
                        widevineAdapter.fromJson(reader) ?: throw Util.unexpectedNull("widevine", "widevine",
                            reader)
                    // Clearing bit 0 leaves mask at 0xfffffffe; if widevine never appears, mask
                    // stays -1 and the constructor substitutes the default.
                    mask = mask and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        // The constructor signature is the field type, the int mask and the marker, looked up once
        // and shared across parses.
        val localConstructor: Constructor<ContentVideoModelResponse.Src.Source.ContentProtection> =
            cachedConstructor ?: ContentVideoModelResponse.Src.Source.ContentProtection::class.java.getDeclaredConstructor(
                ContentVideoModelResponse.Src.Source.ContentProtection.Widevine::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { cachedConstructor = it }
        // The final null fills the marker parameter.
        return localConstructor.newInstance(widevine, mask,
            null)
    }

    override fun toJson(writer: JsonWriter,
                        value: ContentVideoModelResponse.Src.Source.ContentProtection?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("widevine")
        widevineAdapter.toJson(writer, value.widevine)
        writer.endObject()
    }

    /**
     * The capacity 76 equals the 21 + 54 + 1 characters appended below.
     */
    override fun toString(): String = buildString(76) {
        append("GeneratedJsonAdapter(").append("ContentVideoModelResponse.Src.Source.ContentProtection").append(')')
    }
}
