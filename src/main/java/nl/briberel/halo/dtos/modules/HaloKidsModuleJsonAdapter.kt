/*
 * Reads and writes HaloKidsModule as a JSON object with fourteen snake_case keys, using Moshi. The
 * constructor builds one delegate adapter per value type, and fromJson and toJson send each key
 * through its matching delegate. fromJson gathers values into locals and a bitmask, then calls the
 * Kotlin default-arguments constructor, so any key missing from the input takes the class's
 * declared default. That constructor is found by reflection on first use and cached in a volatile
 * field that later calls share.
 */
package nl.briberel.halo.dtos.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.unexpectedNull
import nl.briberel.halo.dtos.modules.core.HaloErrorModule
import nl.briberel.halo.dtos.modules.core.HaloKidsCharacter
import nl.briberel.halo.factories.ColorField
import nl.briberel.halo.factories.LocalizedField
import java.lang.reflect.Constructor

class HaloKidsModuleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HaloKidsModule>() {
    /**
     * selectName returns a key's position in this list, so the order here must match the numbered
     * branches in fromJson. Inserting or reordering a name without renumbering those branches
     * would send values to the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("kids_not_available_alert_message_label",
            "kids_not_available_alert_title_label", "kids_profile_button_avatar",
            "kids_profile_button_label", "own_profile_button_label", "parents_button_label",
            "parents_button_settings_label", "parents_button_logout_label",
            "technical_packages_filter", "kids_error_refresh_button_background_color",
            "kids_error_refresh_button_icon_color", "parents_button_unlock_label", "error_list",
            "characters_list")

    // The qualifier annotation on this field is read back by name when the adapter is created
    @field:LocalizedField
    private val stringAtLocalizedFieldAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java,
            Types.getFieldJsonQualifierAnnotations(HaloKidsModuleJsonAdapter::class.java,
            "stringAtLocalizedFieldAdapter"), "kidsNotAvailableText")

    /**
     * This is the only String delegate without a qualifier, and only kids_profile_button_avatar
     * uses it. The last argument to moshi.adapter is just a name used in the error Moshi throws if
     * it cannot find an adapter.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "kidsProfileHeaderImage")

    // The qualifier annotation on this field is read back by name when the adapter is created
    @field:ColorField
    private val intAtColorFieldAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.java,
            Types.getFieldJsonQualifierAnnotations(HaloKidsModuleJsonAdapter::class.java,
            "intAtColorFieldAdapter"), "kidsRefreshButtonBackgroundColor")

    /**
     * Both list delegates are built from parameterized types, so Moshi resolves adapters for the
     * element classes and not for a raw List.
     */
    private val listOfHaloErrorModuleAdapter:
            JsonAdapter<List<HaloErrorModule>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, HaloErrorModule::class.java),
            emptySet(), "errorList")

    private val listOfHaloKidsCharacterAdapter:
            JsonAdapter<List<HaloKidsCharacter>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, HaloKidsCharacter::class.java),
            emptySet(), "characters")

    /**
     * Volatile makes a constructor stored by one thread visible to readers on other threads. Two
     * threads that both see null each look it up and store it.
     */
    @Volatile
    private var constructorRef: Constructor<HaloKidsModule>? = null

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("HaloKidsModule").append(')')
    }

    /**
     * Each value is read into a local first because the object can only be built once all keys
     * have been seen. If a key appears twice, the later value overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): HaloKidsModule {
        var result: String? = null
        var kidsNotAvailableTitle: String? = null
        var kidsProfileHeaderImage: String? = null
        var kidsProfileHeaderTitle: String? = null
        var profileHeaderTitle: String? = null
        var parentsButtonLabel: String? = null
        var parentsButtonSettingsLabel: String? = null
        var parentsButtonLogoutLabel: String? = null
        var packagesFilter: String? = null
        // Primitive ints cannot be null, so 0 is only a placeholder. If the key is absent, its
        // mask bit stays set and the constructor uses the declared default instead of this 0.
        var kidsRefreshButtonBackgroundColor: Int = 0
        var refreshButtonIconColor: Int = 0
        var parentsButtonUnlockLabel: String? = null
        var errorList: List<HaloErrorModule>? = null
        var characters: List<HaloKidsCharacter>? = null
        // -1 sets every bit, meaning every property starts as "use the default". Each key that is
        // read clears its own bit. For example, input holding only error_list clears just that
        // bit, and the other thirteen properties take their defaults.
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A key that is present with an explicit JSON null fails here with a data
                    // exception naming both the property and the JSON key. This differs from an
                    // absent key, which falls back to the default.
                    result = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw unexpectedNull("kidsNotAvailableText",
                            "kids_not_available_alert_message_label", reader)
                    // The bit is cleared only after a non-null value has been read, so a failed
                    // read never marks the property as supplied.
                    mask0 = mask0 and 4294967294.toInt()
                }
                1 -> {
                    kidsNotAvailableTitle = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw unexpectedNull("kidsNotAvailableTitle",
                            "kids_not_available_alert_title_label", reader)
                    mask0 = mask0 and 4294967293.toInt()
                }
                2 -> {
                    kidsProfileHeaderImage = stringAdapter.fromJson(reader) ?: throw unexpectedNull("kidsProfileHeaderImage",
                            "kids_profile_button_avatar", reader)
                    mask0 = mask0 and 4294967291.toInt()
                }

                3 -> {
                    kidsProfileHeaderTitle = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw unexpectedNull("kidsProfileHeaderTitle",
                            "kids_profile_button_label", reader)
                    mask0 = mask0 and 4294967287.toInt()
                }
                4 -> {
                    profileHeaderTitle = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw unexpectedNull("profileHeaderTitle",
                            "own_profile_button_label", reader)
                    mask0 = mask0 and 4294967279.toInt()
                }
                5 -> {
                    parentsButtonLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw unexpectedNull("parentsButtonLabel",
                            "parents_button_label", reader)
                    mask0 = mask0 and 4294967263.toInt()
                }
                6 -> {
                    // The property name given to the error is parentsSettingsButtonLabel, the name
                    // toJson reads, not the name of the local variable.
                    parentsButtonSettingsLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw unexpectedNull("parentsSettingsButtonLabel",
                            "parents_button_settings_label", reader)
                    mask0 = mask0 and 4294967231.toInt()
                }
                7 -> {
                    parentsButtonLogoutLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw unexpectedNull("parentsButtonLogoutLabel",
                            "parents_button_logout_label", reader)
                    mask0 = mask0 and 4294967167.toInt()
                }
                8 -> {
                    packagesFilter = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw unexpectedNull("packagesFilter",
                            "technical_packages_filter", reader)
                    mask0 = mask0 and 4294967039.toInt()
                }
                9 -> {
                    // Color keys go through the ColorField-qualified Int adapter, so any
                    // conversion that qualifier selects runs before the value is stored as an Int.
                    kidsRefreshButtonBackgroundColor = intAtColorFieldAdapter.fromJson(reader) ?: throw unexpectedNull("kidsRefreshButtonBackgroundColor",
                            "kids_error_refresh_button_background_color", reader)
                    mask0 = mask0 and 4294966783.toInt()
                }
                10 -> {
                    refreshButtonIconColor = intAtColorFieldAdapter.fromJson(reader) ?: throw unexpectedNull("kidsRefreshButtonIconColor",
                            "kids_error_refresh_button_icon_color", reader)
                    mask0 = mask0 and 4294966271.toInt()
                }
                11 -> {
                    parentsButtonUnlockLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw unexpectedNull("parentsButtonUnlockLabel",
                            "parents_button_unlock_label", reader)
                    mask0 = mask0 and 4294965247.toInt()
                }
                12 -> {
                    errorList = listOfHaloErrorModuleAdapter.fromJson(reader) ?: throw unexpectedNull("errorList",
                            "error_list", reader)
                    mask0 = mask0 and 4294963199.toInt()
                }
                13 -> {
                    characters = listOfHaloKidsCharacterAdapter.fromJson(reader) ?: throw unexpectedNull("characters",
                            "characters_list", reader)
                    mask0 = mask0 and 4294959103.toInt()
                }
                -1 -> {
                    // An unknown key has no branch, so both its name and its whole value, nested
                    // objects included, are consumed to keep the reader in step for the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject fails if the reader is not at the closing brace, so malformed trailing content
        // is reported before any object is built.
        reader.endObject()
        // The parameter list must exactly match the synthetic defaults constructor: the fourteen
        // property types in declaration order, then the Int mask, then the marker type. Any change
        // to the class's constructor needs the same change here, or the lookup throws.
        val localConstructor: Constructor<HaloKidsModule> = constructorRef ?:
                HaloKidsModule::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.java, Int::class.java, String::class.java, List::class.java, List::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            constructorRef = it
        }
        // The trailing null fills the marker parameter. Locals still null or 0 are replaced by
        // defaults wherever their mask bit is still set.
        return localConstructor.newInstance(result, kidsNotAvailableTitle, kidsProfileHeaderImage,
                kidsProfileHeaderTitle, profileHeaderTitle, parentsButtonLabel, parentsButtonSettingsLabel,
                parentsButtonLogoutLabel, packagesFilter, kidsRefreshButtonBackgroundColor, refreshButtonIconColor,
                parentsButtonUnlockLabel, errorList, characters, mask0, null)
    }

    /**
     * Writing goes straight through the same delegates, so values are written back in their
     * qualified form.
     */
    override fun toJson(writer: JsonWriter, value_: HaloKidsModule?) {
        // A null module is refused here, not written as JSON null. Callers that need null support
        // wrap this adapter with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is always written, in the same fixed order as the options list, so output
        // never omits a property even when it holds its default value.
        writer.beginObject()
        writer.name("kids_not_available_alert_message_label")
        stringAtLocalizedFieldAdapter.toJson(writer, value_.kidsNotAvailableText)
        writer.name("kids_not_available_alert_title_label")
        stringAtLocalizedFieldAdapter.toJson(writer, value_.kidsNotAvailableTitle)
        writer.name("kids_profile_button_avatar")
        stringAdapter.toJson(writer, value_.kidsProfileHeaderImage)
        writer.name("kids_profile_button_label")
        stringAtLocalizedFieldAdapter.toJson(writer, value_.kidsProfileHeaderTitle)
        writer.name("own_profile_button_label")
        stringAtLocalizedFieldAdapter.toJson(writer, value_.profileHeaderTitle)
        writer.name("parents_button_label")
        stringAtLocalizedFieldAdapter.toJson(writer, value_.parentsButtonLabel)
        writer.name("parents_button_settings_label")
        stringAtLocalizedFieldAdapter.toJson(writer, value_.parentsSettingsButtonLabel)
        writer.name("parents_button_logout_label")
        stringAtLocalizedFieldAdapter.toJson(writer, value_.parentsButtonLogoutLabel)
        writer.name("technical_packages_filter")
        stringAtLocalizedFieldAdapter.toJson(writer, value_.packagesFilter)
        writer.name("kids_error_refresh_button_background_color")
        intAtColorFieldAdapter.toJson(writer, value_.kidsRefreshButtonBackgroundColor)
        writer.name("kids_error_refresh_button_icon_color")
        intAtColorFieldAdapter.toJson(writer, value_.kidsRefreshButtonIconColor)
        writer.name("parents_button_unlock_label")
        stringAtLocalizedFieldAdapter.toJson(writer, value_.parentsButtonUnlockLabel)
        writer.name("error_list")
        // Both lists are written in full through their element adapters. An empty list comes out
        // as an empty JSON array.
        listOfHaloErrorModuleAdapter.toJson(writer, value_.errorList)
        writer.name("characters_list")
        listOfHaloKidsCharacterAdapter.toJson(writer, value_.characters)
        writer.endObject()
    }
}
