/*
 * Reads a JSON object keyed by locale tag and returns the text for the device language, writing
 * plain strings back.
 */
package app.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.util.Locale
import okio.Buffer

/**
 * Adapter to implement localization when parsing.
 */
class LocalizedStringAdapter : JsonAdapter<String>() {

    override fun fromJson(reader: JsonReader): String? {
        // Anything other than an object yields an empty string, never null.
        val result = reader.readJsonValue() as? Map<String, Any?> ?: return ""
        // ISO 639-2 code, for example nld for Dutch, so the nl prefix test matches.
        val language = Locale.getDefault().isO3Language.lowercase(Locale.getDefault())
        return when {
            language.startsWith("nl") -> {
                // Dutch devices get only nl-NL, with no en-US fallback; others prefer en-US, then
                // nl-NL.
                if (result.containsKey("nl-NL")) {
                    "${result["nl-NL"]}"
                } else ""
            }
            else -> {
                when {
                    result.containsKey("en-US") -> "${result["en-US"]}"
                    result.containsKey("nl-NL") -> "${result["nl-NL"]}"
                    else -> ""
                }
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: String?) {
        if (value != null) {
            val buffer = Buffer()
            buffer.writeUtf8("$value")
            writer.value(buffer.readUtf8())
        }
    }
}
