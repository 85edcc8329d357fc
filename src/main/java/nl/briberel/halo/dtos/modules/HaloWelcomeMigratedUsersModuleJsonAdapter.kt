/*
 * Converts HaloWelcomeMigratedUsersModule to and from a JSON object with six keys, reading and
 * writing each key through a Moshi adapter picked for that field. fromJson matches each key
 * against options and records in a bit mask which of the six values were present. It then passes
 * that mask to the class's defaults-taking constructor, so keys that are absent fall back to the
 * property defaults declared on the class. The reflected constructor is looked up once and cached
 * in constructorRef. toJson writes all six keys back in a fixed order.
 */
package nl.briberel.halo.dtos.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import nl.briberel.halo.factories.LocalizedField

class HaloWelcomeMigratedUsersModuleJsonAdapter(moshi: Moshi) : JsonAdapter<HaloWelcomeMigratedUsersModule>() {
    /**
     * Each name's position in this list is its case number in fromJson's when, and bit i of mask0
     * stands for key i, so reordering these names would send values to the wrong variables.
     */
    private val options = JsonReader.Options.of(
        "button", "enabled", "packageId", "brand", "title", "text_app"
    )

    /**
     * The annotation lets getFieldJsonQualifierAnnotations find the LocalizedField qualifier
     * through this field's name, so Moshi returns the adapter registered for that qualifier. The
     * string must match the field name, or the qualifier is lost. The adapter is shared by button,
     * title and text_app.
     */
    @field:LocalizedField
    private val stringAtLocalizedFieldAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, Types.getFieldJsonQualifierAnnotations(this::class.java, "stringAtLocalizedFieldAdapter"), "button")
    /**
     * These adapters take no qualifier, so brand is read without the LocalizedField qualifier that
     * the text keys get.
     */
    private val isEnabledAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isEnabled")
    private val packageIdAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "packageId")
    private val brandAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "brand")

    @Volatile
    private var constructorRef: Constructor<HaloWelcomeMigratedUsersModule>? = null

    override fun fromJson(reader: JsonReader): HaloWelcomeMigratedUsersModule {
        var button: String? = null
        // These values are only placeholders: when a key is absent its bit stays set, and the
        // constructor uses the declared default instead.
        var isEnabled: Boolean = false
        var packageId: Long = 0L
        var brand: String? = null
        var welcomeTitle: String? = null
        var welcomeMessage: String? = null
        // All 32 bits start set, and each key that is read clears its own bit, so a bit that is
        // still set means "use the default".
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null throws instead of being stored, while an absent key leaves the
                    // default in place; a repeated key overwrites the earlier value.
                    button = stringAtLocalizedFieldAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("button", "button", reader)
                    // 0xfffffffe clears bit 0 for button; the following cases clear bits 1 through
                    // 5 in the same way.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    isEnabled = isEnabledAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isEnabled", "enabled", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    packageId = packageIdAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("packageId", "packageId", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    brand = brandAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("brand", "brand", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    welcomeTitle = stringAtLocalizedFieldAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("welcomeTitle", "title", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    welcomeMessage = stringAtLocalizedFieldAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("welcomeMessage", "text_app", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
            }
        }
        reader.endObject()
        // The signature lists the six property types, then the Int mask and the marker type,
        // matching the data class's defaults-taking constructor.
        val localConstructor: Constructor<HaloWelcomeMigratedUsersModule> = this.constructorRef
            ?: HaloWelcomeMigratedUsersModule::class.java.getDeclaredConstructor(
                String::class.java, Boolean::class.javaPrimitiveType, Long::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            )
                .also { this.constructorRef = it }
        // Example: a body with only enabled and packageId gives mask0 = -1 & ~2 & ~4 = 0xfffffff9.
        // isEnabled and packageId then come from JSON, and the other four use their declared
        // defaults; the trailing null fills the marker slot.
        return localConstructor.newInstance(
            button, isEnabled, packageId, brand, welcomeTitle, welcomeMessage, mask0, null
        )
    }

    override fun toJson(writer: JsonWriter, value_: HaloWelcomeMigratedUsersModule?) {
        // This adapter accepts non-null values only; callers whose values may be null wrap it in
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All six keys are always written, including any that were defaulted on read, so a round
        // trip makes every key explicit.
        writer.beginObject()
        writer.name("button")
        stringAtLocalizedFieldAdapter.toJson(writer, value_.button)
        writer.name("enabled")
        isEnabledAdapter.toJson(writer, value_.isEnabled)
        writer.name("packageId")
        packageIdAdapter.toJson(writer, value_.packageId)
        writer.name("brand")
        brandAdapter.toJson(writer, value_.brand)
        writer.name("title")
        stringAtLocalizedFieldAdapter.toJson(writer, value_.welcomeTitle)
        writer.name("text_app")
        stringAtLocalizedFieldAdapter.toJson(writer, value_.welcomeMessage)
        writer.endObject()
    }

    override fun toString(): String {
        // 52 is the exact length of the resulting text: 21 characters for the prefix, 30 for the
        // class name and 1 for the parenthesis.
        return StringBuilder(52)
            .append("GeneratedJsonAdapter(")
            .append("HaloWelcomeMigratedUsersModule")
            .append(')')
            .toString()
    }
}
