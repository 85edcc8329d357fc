/*
 * Converts HaloSwitchAppModule to and from a JSON object with nine known keys. fromJson reads the
 * keys in any order, skips unknown ones and rejects explicit nulls. It records in a bit mask which
 * fields were present, then builds the object through a reflectively found constructor that takes
 * that mask, so absent fields get the class's own defaults. toJson writes all nine keys back in a
 * fixed order using the same per-field adapters. The constructor lookup is cached in a volatile
 * field shared by all calls.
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

class HaloSwitchAppModuleJsonAdapter(moshi: Moshi) : JsonAdapter<HaloSwitchAppModule>() {
    /**
     * Each name's position here is the index selectName returns, so this order must match the when
     * branches in fromJson and the mask bit each branch clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("button", "open_application_button", "enabled", "forced", "later", "retailerID", "title", "text_app", "play_store_url")
    /**
     * The qualifier annotations are read from this very field by name, so the LocalizedField
     * annotation on it decides which String adapter Moshi supplies for button,
     * open_application_button, later, title and text_app.
     */
    @LocalizedField
    private val stringAtLocalizedFieldAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, Types.getFieldJsonQualifierAnnotations(HaloSwitchAppModuleJsonAdapter::class.java, "stringAtLocalizedFieldAdapter"), "button")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "migrationEnabled")
    private val stringListAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "retailerID")
    /**
     * This String adapter has no LocalizedField qualifier, so play_store_url is handled unlike the
     * five text fields.
     */
    private val playStoreUrlAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "playStoreUrl")
    /**
     * If two threads race, both look up the constructor and store the same result, which is
     * harmless.
     */
    @Volatile
    private var constructorRef: Constructor<HaloSwitchAppModule>? = null

    override fun fromJson(reader: JsonReader): HaloSwitchAppModule {
        // The mask starts with all 32 bits set, and each field read clears its own bit, from bit 0
        // for button to bit 8 for play_store_url. A bit still set tells the constructor to use
        // that parameter's default. Example: a body with only enabled and title clears bits 2 and
        // 6, giving 0xFFFFFFBB.
        var mask0 = -1
        reader.beginObject()
        var button: String? = null
        var launchButton: String? = null
        // These start as false rather than null because the constructor takes primitive booleans,
        // and reflection cannot pass null for them even when the mask marks them as defaulted.
        var migrationEnabled: Boolean? = false
        var migrationForced: Boolean? = false
        var laterButton: String? = null
        var retailerID: List<String>? = null
        var welcomeTitle: String? = null
        var welcomeMessage: String? = null
        var playStoreUrl: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys missing from options are skipped together with their values, so extra
                    // fields do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    button = stringAtLocalizedFieldAdapter.fromJson(reader)
                    // An explicit JSON null throws with both the property name and the JSON key,
                    // while an absent key falls back to the default. A repeated key overwrites the
                    // earlier value.
                    if (button == null) {
                        throw Util.unexpectedNull("button",
                            "button", reader)
                    }
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    launchButton = stringAtLocalizedFieldAdapter.fromJson(reader)
                    if (launchButton == null) {
                        throw Util.unexpectedNull("launchButton",
                            "open_application_button", reader)
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    migrationEnabled = booleanAdapter.fromJson(reader)
                    if (migrationEnabled == null) {
                        throw Util.unexpectedNull("migrationEnabled",
                            "enabled", reader)
                    }
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    migrationForced = booleanAdapter.fromJson(reader)
                    if (migrationForced == null) {
                        throw Util.unexpectedNull("migrationForced",
                            "forced", reader)
                    }
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    laterButton = stringAtLocalizedFieldAdapter.fromJson(reader)
                    if (laterButton == null) {
                        throw Util.unexpectedNull("laterButton",
                            "later", reader)
                    }
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    retailerID = stringListAdapter.fromJson(reader)
                    if (retailerID == null) {
                        throw Util.unexpectedNull("retailerID",
                            "retailerID", reader)
                    }
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    welcomeTitle = stringAtLocalizedFieldAdapter.fromJson(reader)
                    if (welcomeTitle == null) {
                        throw Util.unexpectedNull("welcomeTitle",
                            "title", reader)
                    }
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    welcomeMessage = stringAtLocalizedFieldAdapter.fromJson(reader)
                    if (welcomeMessage == null) {
                        throw Util.unexpectedNull("welcomeMessage",
                            "text_app", reader)
                    }
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    playStoreUrl = playStoreUrlAdapter.fromJson(reader)
                    if (playStoreUrl == null) {
                        throw Util.unexpectedNull("playStoreUrl",
                            "play_store_url", reader)
                    }
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
            }
        }
        reader.endObject()
        // The lookup matches the nine field types plus the Int mask and Moshi's
        // default-constructor marker. It runs once and is then reused from the cache.
        val localConstructor: Constructor<HaloSwitchAppModule> = constructorRef ?:
        HaloSwitchAppModule::class.java.getDeclaredConstructor(String::class.java, String::class.java, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, String::class.java, List::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            constructorRef = it
        }
        // Null strings for absent fields are ignored because their mask bits stay set. The
        // trailing null fills the marker parameter.
        return localConstructor.newInstance(
            button,
            launchButton,
            migrationEnabled,
            migrationForced,
            laterButton,
            retailerID,
            welcomeTitle,
            welcomeMessage,
            playStoreUrl,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: HaloSwitchAppModule?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All nine keys are always written, so a round trip drops any unknown keys that fromJson
        // skipped.
        writer.beginObject()
        writer.name("button")
        stringAtLocalizedFieldAdapter.toJson(writer, value.button)
        writer.name("open_application_button")
        stringAtLocalizedFieldAdapter.toJson(writer, value.launchButton)
        writer.name("enabled")
        booleanAdapter.toJson(writer, value.migrationEnabled)
        writer.name("forced")
        booleanAdapter.toJson(writer, value.migrationForced)
        writer.name("later")
        stringAtLocalizedFieldAdapter.toJson(writer, value.laterButton)
        writer.name("retailerID")
        stringListAdapter.toJson(writer, value.retailerID)
        writer.name("title")
        stringAtLocalizedFieldAdapter.toJson(writer, value.welcomeTitle)
        writer.name("text_app")
        stringAtLocalizedFieldAdapter.toJson(writer, value.welcomeMessage)
        writer.name("play_store_url")
        playStoreUrlAdapter.toJson(writer, value.playStoreUrl)
        writer.endObject()
    }

    /**
     * The capacity is exactly the label's length, 21 + 19 + 1 characters.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("HaloSwitchAppModule").append(')')
    }
}
