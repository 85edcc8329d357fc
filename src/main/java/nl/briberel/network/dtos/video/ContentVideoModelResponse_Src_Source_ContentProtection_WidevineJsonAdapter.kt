/*
 * Converts JSON objects to and from
 * ContentVideoModelResponse.Src.Source.ContentProtection.Widevine, which carries one string,
 * licenseAcquisitionURL. Reading skips unrecognised keys, reads the string through a shared string
 * adapter and clears a mask bit when the key is present. It then calls a cached reflective
 * constructor that fills in the default when the key is absent. Writing emits the single key in a
 * fixed form.
 */
package nl.briberel.network.dtos.video

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ContentVideoModelResponse_Src_Source_ContentProtection_WidevineJsonAdapter(moshi: Moshi) :
    JsonAdapter<ContentVideoModelResponse.Src.Source.ContentProtection.Widevine>() {

    /**
     * Key matching is exact, so a differently cased licenseAcquisitionURL key is treated as
     * unknown and skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("licenseAcquisitionURL")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "licenseAcquisitionURL")

    @Volatile
    private var cachedConstructor:
    Constructor<ContentVideoModelResponse.Src.Source.ContentProtection.Widevine>? = null

    override fun fromJson(reader: JsonReader): ContentVideoModelResponse.Src.Source.ContentProtection.Widevine {
        reader.beginObject()
        var licenseAcquisitionURL: String? = null
        // Each bit that stays set tells the synthetic constructor to use that parameter's default
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // JSON null for this key throws; only a missing key falls back to the default.
                    licenseAcquisitionURL =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("licenseAcquisitionURL",
                            "licenseAcquisitionURL", reader)
                    // With the key present, mask becomes 0xfffffffe and the constructor uses the
                    // parsed string; without it, mask stays -1 and bit 0 selects the default.
                    mask = mask and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        // The constructor is found on the first parse and cached in the volatile field, so later
        // parses skip reflection.
        val localConstructor: Constructor<ContentVideoModelResponse.Src.Source.ContentProtection.Widevine> =
            cachedConstructor ?: ContentVideoModelResponse.Src.Source.ContentProtection.Widevine::class.java.getDeclaredConstructor(
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { cachedConstructor = it }
        return localConstructor.newInstance(licenseAcquisitionURL, mask,
            null)
    }

    override fun toJson(writer: JsonWriter, value: ContentVideoModelResponse.Src.Source.ContentProtection.Widevine?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("licenseAcquisitionURL")
        // The string adapter is handed the property as is, with no check here for a null value.
        stringAdapter.toJson(writer, value.licenseAcquisitionURL)
        writer.endObject()
    }

    /**
     * The capacity 85 equals the 21 + 63 + 1 characters appended below.
     */
    override fun toString(): String = buildString(85) {
        append("GeneratedJsonAdapter(").append("ContentVideoModelResponse.Src.Source.ContentProtection.Widevine").append(')')
    }
}
