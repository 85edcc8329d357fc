/*
 * Reads and writes HaloWelcomeScreenModule as a JSON object with four text keys and two color
 * keys. Text keys go through an adapter obtained with the LocalizedField qualifier and color keys
 * through one obtained with the ColorField qualifier, so Moshi applies whatever adapters are
 * registered for those qualifiers. fromJson records in mask0 which keys were present and builds
 * the object through the reflected defaults-taking constructor, which is cached after first use,
 * so missing keys become the data class defaults of an empty string and -1. toJson emits all six
 * keys in the same order as options.
 */
package nl.briberel.halo.dtos.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import nl.briberel.halo.factories.ColorField
import nl.briberel.halo.factories.LocalizedField

class HaloWelcomeScreenModuleJsonAdapter(moshi: Moshi) : JsonAdapter<HaloWelcomeScreenModule>() {
    /**
     * A name's position in this list is both its case number below and the mask bit that is
     * cleared for that key.
     */
    private val options = JsonReader.Options.of(
        "login_button", "login_button_color", "login_button_text_color", "look_around_button", "paragraph_text", "title_label"
    )

    /**
     * The qualifier lookup reads annotations off the field named in the string, which is why the
     * annotation sits on this field. This adapter is used for all four text keys.
     */
    @field:LocalizedField
    private val stringAtLocalizedFieldAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, Types.getFieldJsonQualifierAnnotations(this::class.java, "stringAtLocalizedFieldAdapter"), "loginButton")

    /**
     * The same lookup is done with ColorField; both color keys share this adapter, and it yields
     * Int values.
     */
    @field:ColorField
    private val intAtColorFieldAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, Types.getFieldJsonQualifierAnnotations(this::class.java, "intAtColorFieldAdapter"), "loginButtonColor")

    /**
     * Cached so that getDeclaredConstructor runs once rather than on every parse.
     */
    @Volatile
    private var constructorRef: Constructor<HaloWelcomeScreenModule>? = null

    override fun fromJson(reader: JsonReader): HaloWelcomeScreenModule {
        var loginButton: String? = null
        // Zero is only a placeholder here: an absent color key keeps its bit set, so the
        // constructor substitutes -1 from the data class instead.
        var loginButtonColor: Int = 0
        var loginButtonTextColor: Int = 0
        var lookAroundButton: String? = null
        var paragraphText: String? = null
        var titleLabel: String? = null
        // -1 has every bit set, so every parameter starts out as "take the default".
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Names that are not in options return -1 and are consumed along with their
                    // values, so extra keys do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A key that is present with a JSON null throws JsonDataException; only a
                    // missing key falls back to the default. A repeated key overwrites the earlier
                    // value.
                    loginButton = stringAtLocalizedFieldAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("loginButton", "login_button", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    loginButtonColor = intAtColorFieldAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("loginButtonColor", "login_button_color", reader)
                    // 0xfffffffd clears bit 1; the six cases clear bits 0 to 5 in order.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    loginButtonTextColor = intAtColorFieldAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("loginButtonTextColor", "login_button_text_color", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    lookAroundButton = stringAtLocalizedFieldAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("lookAroundButton", "look_around_button", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    paragraphText = stringAtLocalizedFieldAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("paragraphText", "paragraph_text", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    titleLabel = stringAtLocalizedFieldAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("titleLabel", "title_label", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
            }
        }
        // Consumes the closing brace before construction, so the reader is left after this object
        // for whatever parses next.
        reader.endObject()
        val localConstructor: Constructor<HaloWelcomeScreenModule> = this.constructorRef
            ?: HaloWelcomeScreenModule::class.java.getDeclaredConstructor(
                String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            )
                .also { this.constructorRef = it }
        // Example: {"login_button":"Log in","title_label":"Hi"} clears bits 0 and 5, giving mask0
        // = 0xffffffde. Those two values come from JSON, lookAroundButton and paragraphText become
        // "", and both colors become -1. The final null fills the marker slot.
        return localConstructor.newInstance(
            loginButton, loginButtonColor, loginButtonTextColor, lookAroundButton, paragraphText, titleLabel, mask0, null
        )
    }

    override fun toJson(writer: JsonWriter, value_: HaloWelcomeScreenModule?) {
        // This adapter rejects null; nullSafe() returns a wrapper that writes JSON null instead.
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Values that were defaulted on read are written too, through the same qualified adapters,
        // so every key appears in the output.
        writer.beginObject()
        writer.name("login_button")
        stringAtLocalizedFieldAdapter.toJson(writer, value_.loginButton)
        writer.name("login_button_color")
        intAtColorFieldAdapter.toJson(writer, value_.loginButtonColor)
        writer.name("login_button_text_color")
        intAtColorFieldAdapter.toJson(writer, value_.loginButtonTextColor)
        writer.name("look_around_button")
        stringAtLocalizedFieldAdapter.toJson(writer, value_.lookAroundButton)
        writer.name("paragraph_text")
        stringAtLocalizedFieldAdapter.toJson(writer, value_.paragraphText)
        writer.name("title_label")
        stringAtLocalizedFieldAdapter.toJson(writer, value_.titleLabel)
        writer.endObject()
    }

    override fun toString(): String {
        // 45 is the exact length of the output: 21 characters for the prefix, 23 for the class
        // name and 1 for ')'.
        return StringBuilder(45)
            .append("GeneratedJsonAdapter(")
            .append("HaloWelcomeScreenModule")
            .append(')')
            .toString()
    }
}
