/*
 * Converts HaloProfileScreenModule values to and from JSON objects with Moshi, pairing 56
 * snake_case keys with constructor arguments. Reading goes through the object once. Each
 * recognised key is sent to one of four member adapters, chosen by the value's type and qualifier.
 * Each key present is recorded by clearing a bit in one of two 32-bit masks. At the end, a
 * constructor found by reflection takes those masks and lets Kotlin defaults fill every absent
 * property. Writing emits every key in the order of the options table. The only state kept between
 * calls is the constructor reference, filled lazily on the first read.
 */
package nl.briberel.halo.dtos.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor
import java.util.Objects

import nl.briberel.halo.dtos.modules.core.HaloStreamQualityProfileModule
import nl.briberel.halo.factories.ColorField
import nl.briberel.halo.factories.LocalizedField

/**
 * Every nested adapter is resolved in the field initialisers from the given Moshi instance. If
 * Moshi cannot supply an adapter for a qualifier or element type, construction of this adapter
 * fails, not the first read.
 */
class HaloProfileScreenModuleJsonAdapter(moshi: Moshi) : JsonAdapter<HaloProfileScreenModule>() {
    /**
     * A name's position in this table is the number selectName returns, and the when branches in
     * fromJson match on that number. The same position decides which mask bit the key clears and
     * where its value sits in the constructor argument list. Inserting or reordering a name
     * therefore shifts every later branch, bit and argument at once. For example, "tick_color" is
     * at index 17, so it is handled by branch 17, clears bit 17 of mask0 and is the eighteenth
     * constructor argument.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("kids_option_title",
            "kids_option_description",
            "kids_return_button_label",
            "feedback_label",
            "help_support_label",
            "logout_label",
            "my_profiles_label",
            "my_recordings_label",
            "settings_label",
            "enable_3G4G_streaming_option_title",
            "enable_3G4G_streaming_option_description",
            "streamQuality_option_title",
            "streamQuality_option_description",
            "wifi_tab_label",
            "celular_network_tab_label",
            "enable_3G4G_info_message",
            "underline_color",
            "tick_color",
            "switch_thumb_active_color",
            "switch_thumb_inactive_color",
            "switch_track_active_color",
            "switch_track_inactive_color",
            "wwan_streamQuality_options",
            "wifi_streamQuality_options",
            "parental_control_disabled_option_description",
            "parental_control_not_overruled_option_description",
            "parental_control_not_overruled_option_title",
            "parental_control_option_title",
            "parental_control_overruled_option_description",
            "parental_control_overruled_option_title",
            "visit_website_option_title",
            "visit_website_option_description",
            "terms_conditions_option_title",
            "terms_conditions_option_description",
            "terms_conditions_option_content",
            "privacy_statement_option_title",
            "privacy_statement_option_description",
            "privacy_statement_option_link",
            "privacy_statement_option_content",
            "privacy_statement_link_option_title",
            "about_option_title",
            "about_option_version",
            "about_option_description",
            "contact_graphic",
            "contact_option_title",
            "contact_option_description",
            "contact_option_website_title",
            "contact_website_option_link",
            "subtitles_option_title",
            "subtitles_option_description",
            "logout_alert_title",
            "logout_alert_description",
            "logout_alert_ok_button",
            "logout_alert_cancel_button",
            "contact_us_title",
            "contact_us_link")


    // Qualifier annotations are read back from this field by its name
    @field:LocalizedField
    private val stringAtLocalizedFieldAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            Types.getFieldJsonQualifierAnnotations(HaloProfileScreenModuleJsonAdapter::class.java, "stringAtLocalizedFieldAdapter"),
            "kidsTitle")


    /**
     * Handles the six colour properties as Int values. The ColorField qualifier on this field is
     * read back by name, like the localized adapter's, so the string passed to
     * getFieldJsonQualifierAnnotations must keep matching the field name. The requested type is
     * the primitive int class. The last argument, here and on the other adapters, only names a
     * property in Moshi's error message when no adapter can be found.
     */
    @field:ColorField
    private val intAtColorFieldAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            Types.getFieldJsonQualifierAnnotations(HaloProfileScreenModuleJsonAdapter::class.java, "intAtColorFieldAdapter"),
            "underlineColor")


    /**
     * Built from a parameterized List type with no qualifiers and shared by
     * wwan_streamQuality_options and wifi_streamQuality_options. Elements are converted by
     * whatever adapter Moshi resolves for HaloStreamQualityProfileModule.
     */
    private val streamQualityOptionsAdapter: JsonAdapter<List<HaloStreamQualityProfileModule>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            HaloStreamQualityProfileModule::class.java),
            emptySet(),
            "mobileStreamQualityOptions")


    /**
     * Unqualified String adapter, used only for contact_graphic and contact_us_link. Every other
     * text key goes through the LocalizedField adapter, so moving a key between the two changes
     * how its value is converted in both directions.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "contactGraphic")


    /**
     * Holds the mask-taking constructor once fromJson has looked it up. Volatile makes a stored
     * reference visible to other threads. Two threads reading for the first time at the same
     * moment may both do the lookup, and each stores an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<HaloProfileScreenModule>? = null

    /**
     * Returns a fixed label naming the adapted type; it carries no per-instance data.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(HaloProfileScreenModule)"
    }

    /**
     * Reads exactly one JSON object. Unknown keys are skipped. A known key whose value is JSON
     * null raises the exception built by Util.unexpectedNull, naming both the property and the
     * key. An absent key is not an error: its bit stays set and the constructor uses that
     * parameter's default. If a key appears twice, the last value wins: the bit is already cleared
     * and the local is simply overwritten.
     */
    override fun fromJson(reader: JsonReader): HaloProfileScreenModule {
        // Throws unless the next token starts an object, so a top-level array or null never
        // reaches the loop.
        reader.beginObject()
        // Each cleared bit marks a property that was present in the JSON
        var mask0 = -1
        // Covers indices 32 to 55 in bits 0 to 23. Index 32 clears bit 0 of this mask, and bits 24
        // to 31 are never cleared.
        var mask1 = -1
        // String locals start as null. A null left in a local whose bit is still set is ignored by
        // the mask-taking constructor, which substitutes the declared default.
        var kidsTitle: String? = null
        var kidsDescription: String? = null
        var kidsBackButton: String? = null
        var feedbackLabel: String? = null
        var helpSupportLabel: String? = null
        var logoutLabel: String? = null
        var myProfilesLabel: String? = null
        var myRecordingsLabel: String? = null
        var settingsLabel: String? = null
        var enable3g4gstreamingOptionTitle: String? = null
        var enable3g4gstreamingOptionDescription: String? = null
        var streamQualityOptionTitle: String? = null
        var streamQualityOptionDescription: String? = null
        var wifiTabLabel: String? = null
        var celularNetworkTabLabel: String? = null
        var enable3G4GInfoMessage: String? = null
        // Int locals start at 0 rather than null because they are passed to primitive int
        // parameters, and reflective invocation rejects null for a primitive. While the bit stays
        // set, the constructor discards this 0 and uses the default.
        var underlineColor: Int? = 0
        var tickColor: Int? = 0
        var switchThumbActiveColor: Int? = 0
        var switchThumbInactiveColor: Int? = 0
        var switchTrackActiveColor: Int? = 0
        var switchTrackInactiveColor: Int? = 0
        // Both list locals are filled by the same adapter, so their content type is identical.
        // Only the key decides which local receives a parsed list.
        var mobileStreamQualityOptions: List<HaloStreamQualityProfileModule>? = null
        var wifiStreamQualityOptions: List<HaloStreamQualityProfileModule>? = null
        var parentalControlDisabledOptionDescription: String? = null
        var parentalControlNotOverruledOptionDescription: String? = null
        var parentalControlNotOverruledOptionTitle: String? = null
        var parentalControlOptionTitle: String? = null
        var parentalControlOverruledOptionDescription: String? = null
        var parentalControlOverruledOptionTitle: String? = null
        var visitWebsiteOptionTitle: String? = null
        var visitWebsiteOptionDescription: String? = null
        var termsConditionsOptionTitle: String? = null
        var termsConditionsOptionDescription: String? = null
        var termsConditionsOptionContent: String? = null
        var privacyStatementOptionTitle: String? = null
        var privacyStatementOptionDescription: String? = null
        var privacyStatementOptionLink: String? = null
        var privacyStatementOptionContent: String? = null
        var privacyStatementLinkOptionTitle: String? = null
        var aboutOptionTitle: String? = null
        var aboutOptionVersion: String? = null
        var aboutOptionDescription: String? = null
        var contactGraphic: String? = null
        var contactOptionTitle: String? = null
        var contactOptionDescription: String? = null
        var contactOptionWebsiteTitle: String? = null
        var contactWebsiteOptionLink: String? = null
        var subtitlesOptionTitle: String? = null
        var subtitlesOptionDescription: String? = null
        var logoutAlertTitle: String? = null
        var logoutAlertDescription: String? = null
        var logoutAlertButtonOk: String? = null
        var logoutAlertButtonCancel: String? = null
        var contactUsTitle: String? = null
        var contactUsLink: String? = null

        // Runs until the object has no more members. The order of keys in the input does not
        // matter, because each key is routed by its table index rather than by its position in the
        // input.
        while (reader.hasNext()) {
            // selectName compares the next name with the prepared options and consumes it on a
            // match. When nothing matches, it returns -1 and leaves the name unread.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Both calls are needed. selectName did not consume the name, and skipping the
                    // whole value, including any nested object or array, keeps the reader aligned
                    // on the next member.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // The elvis throw turns an explicit JSON null into an error. A property can
                    // therefore be null only through its default, never from the input.
                    kidsTitle = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("kidsTitle",
                                    "kids_option_title",
                                    reader)
                    // -2 is every bit except bit 0. In general, branch i below 32 ANDs mask0 with
                    // the complement of 1 shl i; index 5, for example, uses -33, the complement of
                    // 32.
                    mask0 = mask0 and -2
                }
                1 -> {
                    kidsDescription = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("kidsDescription",
                                    "kids_option_description",
                                    reader)
                    mask0 = mask0 and -3
                }
                2 -> {
                    kidsBackButton = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("kidsBackButton",
                                    "kids_return_button_label",
                                    reader)
                    mask0 = mask0 and -5
                }
                3 -> {
                    feedbackLabel = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("feedbackLabel",
                                    "feedback_label",
                                    reader)
                    mask0 = mask0 and -9
                }
                4 -> {
                    helpSupportLabel = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("helpSupportLabel",
                                    "help_support_label",
                                    reader)
                    mask0 = mask0 and -17
                }
                5 -> {
                    logoutLabel = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("logoutLabel",
                                    "logout_label",
                                    reader)
                    mask0 = mask0 and -33
                }
                6 -> {
                    myProfilesLabel = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("myProfileLabel",
                                    "my_profiles_label",
                                    reader)
                    mask0 = mask0 and -65
                }
                7 -> {
                    myRecordingsLabel = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("myRecordingsLabel",
                                    "my_recordings_label",
                                    reader)
                    mask0 = mask0 and -129
                }
                8 -> {
                    settingsLabel = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("settingsLabel",
                                    "settings_label",
                                    reader)
                    mask0 = mask0 and -257
                }
                9 -> {
                    enable3g4gstreamingOptionTitle = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("enable3G4GStreamingOptionTitle",
                                    "enable_3G4G_streaming_option_title",
                                    reader)
                    mask0 = mask0 and -513
                }
                10 -> {
                    enable3g4gstreamingOptionDescription = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("enable3G4GStreamingOptionDescription",
                                    "enable_3G4G_streaming_option_description",
                                    reader)
                    mask0 = mask0 and -1025
                }
                11 -> {
                    streamQualityOptionTitle = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("streamQualityOptionTitle",
                                    "streamQuality_option_title",
                                    reader)
                    mask0 = mask0 and -2049
                }
                12 -> {
                    streamQualityOptionDescription = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("streamQualityOptionDescription",
                                    "streamQuality_option_description",
                                    reader)
                    mask0 = mask0 and -4097
                }
                13 -> {
                    wifiTabLabel = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("wifiTabLabel",
                                    "wifi_tab_label",
                                    reader)
                    mask0 = mask0 and -8193
                }
                14 -> {
                    celularNetworkTabLabel = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("celularNetworkTabLabel",
                                    "celular_network_tab_label",
                                    reader)
                    mask0 = mask0 and -16385
                }
                15 -> {
                    enable3G4GInfoMessage = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("enable3G4GInfoMessage",
                                    "enable_3G4G_info_message",
                                    reader)
                    mask0 = mask0 and -32769
                }
                // Branches 16 to 21 are the only ones reading numbers, through the ColorField
                // adapter. They clear bits 16 to 21 of mask0 in turn.
                16 -> {
                    underlineColor = this.intAtColorFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("underlineColor",
                                    "underline_color",
                                    reader)
                    // -65537 is the complement of 1 shl 16, which clears bit 16 for
                    // underline_color at index 16.
                    mask0 = mask0 and -65537
                }
                17 -> {
                    tickColor = this.intAtColorFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("tickColor",
                                    "tick_color",
                                    reader)
                    mask0 = mask0 and -131073
                }
                18 -> {
                    switchThumbActiveColor = this.intAtColorFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("switchThumbActiveColor",
                                    "switch_thumb_active_color",
                                    reader)
                    mask0 = mask0 and -262145
                }
                19 -> {
                    switchThumbInactiveColor = this.intAtColorFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("switchThumbInactiveColor",
                                    "switch_thumb_inactive_color",
                                    reader)
                    mask0 = mask0 and -524289
                }
                20 -> {
                    switchTrackActiveColor = this.intAtColorFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("switchTrackActiveColor",
                                    "switch_track_active_color",
                                    reader)
                    mask0 = mask0 and -1048577
                }
                21 -> {
                    switchTrackInactiveColor = this.intAtColorFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("switchTrackInactiveColor",
                                    "switch_track_inactive_color",
                                    reader)
                    mask0 = mask0 and -2097153
                }
                22 -> {
                    // Parses the whole array through the shared list adapter. An empty array is
                    // accepted and clears the bit, so an empty list replaces the default, whereas
                    // a missing key keeps the default.
                    mobileStreamQualityOptions = this.streamQualityOptionsAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("mobileStreamQualityOptions",
                                    "wwan_streamQuality_options",
                                    reader)

                    mask0 = mask0 and -4194305
                }
                23 -> {
                    wifiStreamQualityOptions = this.streamQualityOptionsAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("wifiStreamQualityOptions",
                                    "wifi_streamQuality_options",
                                    reader)

                    // -8388609 is the complement of 1 shl 23, clearing bit 23 for index 23. The
                    // same constant clears bit 23 of mask1 for index 55, so which mask is ANDed is
                    // what tells the two keys apart.
                    mask0 = mask0 and -8388609
                }
                24 -> {
                    parentalControlDisabledOptionDescription = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("parentalControlDisabledOptionDescription",
                                    "parental_control_disabled_option_description",
                                    reader)
                    // Indices 24 to 30 carry on through mask0 with the parental-control and
                    // website keys, clearing bits 24 to 30.
                    mask0 = mask0 and -16777217
                }
                25 -> {
                    parentalControlNotOverruledOptionDescription = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("parentalControlNotOverruledOptionDescription",
                                    "parental_control_not_overruled_option_description",
                                    reader)
                    mask0 = mask0 and -33554433
                }
                26 -> {
                    parentalControlNotOverruledOptionTitle = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("parentalControlNotOverruledOptionTitle",
                                    "parental_control_not_overruled_option_title",
                                    reader)
                    mask0 = mask0 and -67108865
                }
                27 -> {
                    parentalControlOptionTitle = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("parentalControlOptionTitle",
                                    "parental_control_option_title",
                                    reader)
                    mask0 = mask0 and -134217729
                }
                28 -> {
                    parentalControlOverruledOptionDescription = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("parentalControlOverruledOptionDescription",
                                    "parental_control_overruled_option_description",
                                    reader)
                    mask0 = mask0 and -268435457
                }
                29 -> {
                    parentalControlOverruledOptionTitle = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("parentalControlOverruledOptionTitle",
                                    "parental_control_overruled_option_title",
                                    reader)
                    mask0 = mask0 and -536870913
                }
                30 -> {
                    visitWebsiteOptionTitle = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("visitWebsiteOptionTitle",
                                    "visit_website_option_title",
                                    reader)
                    mask0 = mask0 and -1073741825
                }
                31 -> {
                    visitWebsiteOptionDescription = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("visitWebsiteOptionDescription",
                                    "visit_website_option_description",
                                    reader)

                    // The complement of 1 shl 31 equals Integer.MAX_VALUE, so index 31 clears the
                    // sign bit and mask0 turns non-negative. Written as a negative literal, this
                    // value would not fit in an Int.
                    mask0 = mask0 and Integer.MAX_VALUE
                }
                32 -> {
                    termsConditionsOptionTitle = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("termsConditionsOptionTitle",
                                    "terms_conditions_option_title",
                                    reader)
                    // From index 32, bits move to mask1 and start again at bit 0. Here -2 clears
                    // bit 0 for terms_conditions_option_title, and index 33 uses -3 for bit 1.
                    mask1 = mask1 and -2
                }
                33 -> {
                    termsConditionsOptionDescription = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("termsConditionsOptionDescription",
                                    "terms_conditions_option_description",
                                    reader)
                    mask1 = mask1 and -3
                }
                34 -> {
                    termsConditionsOptionContent = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("termsConditionsOptionContent",
                                    "terms_conditions_option_content",
                                    reader)
                    mask1 = mask1 and -5
                }
                35 -> {
                    privacyStatementOptionTitle = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("privacyStatementOptionTitle",
                                    "privacy_statement_option_title",
                                    reader)
                    mask1 = mask1 and -9
                }
                36 -> {
                    privacyStatementOptionDescription = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("privacyStatementOptionDescription",
                                    "privacy_statement_option_description",
                                    reader)
                    mask1 = mask1 and -17
                }
                37 -> {
                    privacyStatementOptionLink = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("privacyStatementOptionLink",
                                    "privacy_statement_option_link",
                                    reader)
                    mask1 = mask1 and -33
                }
                38 -> {
                    privacyStatementOptionContent = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("privacyStatementOptionContent",
                                    "privacy_statement_option_content",
                                    reader)
                    mask1 = mask1 and -65
                }
                39 -> {
                    privacyStatementLinkOptionTitle = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("privacyStatementLinkOptionTitle",
                                    "privacy_statement_link_option_title",
                                    reader)
                    mask1 = mask1 and -129
                }
                40 -> {
                    aboutOptionTitle = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("aboutOptionTitle",
                                    "about_option_title",
                                    reader)
                    mask1 = mask1 and -257
                }
                41 -> {
                    // about_option_version is read as a localized string like the surrounding text
                    // keys, with no numeric parsing.
                    aboutOptionVersion = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("aboutOptionVersion",
                                    "about_option_version",
                                    reader)
                    mask1 = mask1 and -513
                }
                42 -> {
                    aboutOptionDescription = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("aboutOptionDescription",
                                    "about_option_description",
                                    reader)
                    mask1 = mask1 and -1025
                }
                43 -> {
                    // Unlike the text keys around it, contact_graphic is read with the unqualified
                    // String adapter, so no LocalizedField conversion applies.
                    contactGraphic = this.stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("contactGraphic",
                                    "contact_graphic",
                                    reader)
                    mask1 = mask1 and -2049
                }
                44 -> {
                    contactOptionTitle = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("contactOptionTitle",
                                    "contact_option_title",
                                    reader)
                    mask1 = mask1 and -4097
                }
                45 -> {
                    contactOptionDescription = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("contactOptionDescription",
                                    "contact_option_description",
                                    reader)
                    mask1 = mask1 and -8193
                }
                46 -> {
                    contactOptionWebsiteTitle = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("contactOptionWebsiteTitle",
                                    "contact_option_website_title",
                                    reader)
                    mask1 = mask1 and -16385
                }
                47 -> {
                    contactWebsiteOptionLink = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("contactWebsiteOptionLink",
                                    "contact_website_option_link",
                                    reader)
                    mask1 = mask1 and -32769
                }
                48 -> {
                    subtitlesOptionTitle = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("subtitlesOptionTitle",
                                    "subtitles_option_title",
                                    reader)
                    mask1 = mask1 and -65537
                }
                49 -> {
                    subtitlesOptionDescription = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("subtitlesOptionDescription",
                                    "subtitles_option_description",
                                    reader)
                    mask1 = mask1 and -131073
                }
                50 -> {
                    logoutAlertTitle = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("logoutAlertTitle",
                                    "logout_alert_title",
                                    reader)
                    mask1 = mask1 and -262145
                }
                51 -> {
                    logoutAlertDescription = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("logoutAlertDescription",
                                    "logout_alert_description",
                                    reader)
                    mask1 = mask1 and -524289
                }
                52 -> {
                    logoutAlertButtonOk = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("logoutAlertButtonOk",
                                    "logout_alert_ok_button",
                                    reader)
                    mask1 = mask1 and -1048577
                }
                53 -> {
                    logoutAlertButtonCancel = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("logoutAlertButtonCancel",
                                    "logout_alert_cancel_button",
                                    reader)
                    mask1 = mask1 and -2097153
                }
                54 -> {
                    contactUsTitle = this.stringAtLocalizedFieldAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("contactUsTitle",
                                    "contact_us_title",
                                    reader)
                    mask1 = mask1 and -4194305
                }
                55 -> {
                    // contact_us_link also uses the unqualified adapter.
                    // contact_website_option_link and privacy_statement_option_link use the
                    // LocalizedField one.
                    contactUsLink = this.stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("contactUsLink",
                                    "contact_us_link",
                                    reader)
                    // This clears bit 23 of mask1 for index 55, the last key in the table.
                    mask1 = mask1 and -8388609
                }
            }
        }
        // Consumes the closing brace. It must follow the loop so the reader ends up positioned
        // after this object for a caller that keeps reading.
        reader.endObject()


        // The volatile field is read once into a local, so the null check and the later call use
        // the same reference.
        var localConstructor = this.constructorRef
        if (localConstructor == null) {
            // The parameter list must mirror the Kotlin primary constructor exactly. First come 56
            // property types in declaration order: 16 strings, 6 ints, 2 lists and 32 strings.
            // Then come one int mask per started group of 32 parameters, so two here, and finally
            // the DefaultConstructorMarker class. MutableList::class.java resolves to
            // java.util.List, the runtime type of both list parameters. If the class gains, drops
            // or reorders a property, this lookup throws NoSuchMethodException.
            localConstructor = HaloProfileScreenModule::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Integer.TYPE,
                    Integer.TYPE,
                    Integer.TYPE,
                    Integer.TYPE,
                    Integer.TYPE,
                    Integer.TYPE,
                    MutableList::class.java,
                    MutableList::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Integer.TYPE,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        }
        // Arguments follow the same order as the lookup above. The masks tell the constructor
        // which arguments to replace with defaults: a set bit means the key was absent. With an
        // empty object, both masks stay -1 and every property takes its default. The trailing null
        // fills the marker parameter. An exception thrown inside the constructor reaches the
        // caller wrapped in InvocationTargetException.
        return localConstructor.newInstance(kidsTitle,
                kidsDescription,
                kidsBackButton,
                feedbackLabel,
                helpSupportLabel,
                logoutLabel,
                myProfilesLabel,
                myRecordingsLabel,
                settingsLabel,
                enable3g4gstreamingOptionTitle,
                enable3g4gstreamingOptionDescription,
                streamQualityOptionTitle,
                streamQualityOptionDescription,
                wifiTabLabel,
                celularNetworkTabLabel,
                enable3G4GInfoMessage,
                underlineColor,
                tickColor,
                switchThumbActiveColor,
                switchThumbInactiveColor,
                switchTrackActiveColor,
                switchTrackInactiveColor,
                mobileStreamQualityOptions,
                wifiStreamQualityOptions,
                parentalControlDisabledOptionDescription,
                parentalControlNotOverruledOptionDescription,
                parentalControlNotOverruledOptionTitle,
                parentalControlOptionTitle,
                parentalControlOverruledOptionDescription,
                parentalControlOverruledOptionTitle,
                visitWebsiteOptionTitle,
                visitWebsiteOptionDescription,
                termsConditionsOptionTitle,
                termsConditionsOptionDescription,
                termsConditionsOptionContent,
                privacyStatementOptionTitle,
                privacyStatementOptionDescription,
                privacyStatementOptionLink,
                privacyStatementOptionContent,
                privacyStatementLinkOptionTitle,
                aboutOptionTitle,
                aboutOptionVersion,
                aboutOptionDescription,
                contactGraphic,
                contactOptionTitle,
                contactOptionDescription,
                contactOptionWebsiteTitle,
                contactWebsiteOptionLink,
                subtitlesOptionTitle,
                subtitlesOptionDescription,
                logoutAlertTitle,
                logoutAlertDescription,
                logoutAlertButtonOk,
                logoutAlertButtonCancel,
                contactUsTitle,
                contactUsLink,
                mask0,
                mask1,
                null)
    }

    /**
     * Writes every property under its JSON key, in the same order as the options table. The output
     * therefore always carries all 56 keys, including values that came from defaults when the
     * object was read.
     */
    override fun toJson(writer: JsonWriter, value: HaloProfileScreenModule?) {
        // A null value stops here with a NullPointerException carrying this message. The !! only
        // narrows the static type once requireNonNull has returned.
        val module = (Objects.requireNonNull(value, "value was null! Wrap in .nullSafe() to write nullable values."))!!
        // Each name call must be followed by exactly one value write before the next name or
        // endObject; otherwise JsonWriter throws.
        writer.beginObject()
        // Key strings are the same literals that fromJson matches through the options table, so
        // renaming a key means changing both places.
        writer.name("kids_option_title")
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.kidsTitle)
        writer.name("kids_option_description")
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.kidsDescription)
        writer.name("kids_return_button_label")
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.kidsBackButton)
        writer.name("feedback_label")
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.feedbackLabel)
        writer.name("help_support_label")
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.helpSupportLabel)
        writer.name("logout_label")
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.logoutLabel)
        writer.name("my_profiles_label")
        // The property read here is myProfileLabel, while fromJson fills a local named
        // myProfilesLabel. The two are tied together only by their position in the constructor
        // arguments.
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.myProfileLabel)
        writer.name("my_recordings_label")
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.myRecordingsLabel)
        writer.name("settings_label")
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.settingsLabel)
        writer.name("enable_3G4G_streaming_option_title")
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.enable3G4GStreamingOptionTitle)
        writer.name("enable_3G4G_streaming_option_description")
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.enable3G4GStreamingOptionDescription)
        writer.name("streamQuality_option_title")
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.streamQualityOptionTitle)
        writer.name("streamQuality_option_description")
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.streamQualityOptionDescription)
        writer.name("wifi_tab_label")
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.wifiTabLabel)
        writer.name("celular_network_tab_label")
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.celularNetworkTabLabel)
        writer.name("enable_3G4G_info_message")
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.enable3G4GInfoMessage)
        writer.name("underline_color")
        // Colours are written through the same ColorField adapter used for reading, so the JSON
        // form of each Int is whatever that adapter produces.
        this.intAtColorFieldAdapter.toJson(writer, module.underlineColor)
        writer.name("tick_color")
        this.intAtColorFieldAdapter.toJson(writer, module.tickColor)
        writer.name("switch_thumb_active_color")
        this.intAtColorFieldAdapter.toJson(writer, module.switchThumbActiveColor)
        writer.name("switch_thumb_inactive_color")
        this.intAtColorFieldAdapter.toJson(writer, module.switchThumbInactiveColor)
        writer.name("switch_track_active_color")
        this.intAtColorFieldAdapter.toJson(writer, module.switchTrackActiveColor)
        writer.name("switch_track_inactive_color")
        this.intAtColorFieldAdapter.toJson(writer, module.switchTrackInactiveColor)
        writer.name("wwan_streamQuality_options")
        // Both lists are written by the shared list adapter, and each element goes through the
        // adapter Moshi resolved for HaloStreamQualityProfileModule.
        this.streamQualityOptionsAdapter.toJson(writer, module.mobileStreamQualityOptions)
        writer.name("wifi_streamQuality_options")
        this.streamQualityOptionsAdapter.toJson(writer, module.wifiStreamQualityOptions)
        writer.name("parental_control_disabled_option_description")
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.parentalControlDisabledOptionDescription)
        writer.name("parental_control_not_overruled_option_description")
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.parentalControlNotOverruledOptionDescription)
        writer.name("parental_control_not_overruled_option_title")
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.parentalControlNotOverruledOptionTitle)
        writer.name("parental_control_option_title")
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.parentalControlOptionTitle)
        writer.name("parental_control_overruled_option_description")
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.parentalControlOverruledOptionDescription)
        writer.name("parental_control_overruled_option_title")
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.parentalControlOverruledOptionTitle)
        writer.name("visit_website_option_title")
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.visitWebsiteOptionTitle)
        writer.name("visit_website_option_description")
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.visitWebsiteOptionDescription)
        writer.name("terms_conditions_option_title")
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.termsConditionsOptionTitle)
        writer.name("terms_conditions_option_description")
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.termsConditionsOptionDescription)
        writer.name("terms_conditions_option_content")
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.termsConditionsOptionContent)
        writer.name("privacy_statement_option_title")
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.privacyStatementOptionTitle)
        writer.name("privacy_statement_option_description")
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.privacyStatementOptionDescription)
        writer.name("privacy_statement_option_link")
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.privacyStatementOptionLink)
        writer.name("privacy_statement_option_content")
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.privacyStatementOptionContent)
        writer.name("privacy_statement_link_option_title")
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.privacyStatementLinkOptionTitle)
        writer.name("about_option_title")
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.aboutOptionTitle)
        writer.name("about_option_version")
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.aboutOptionVersion)
        writer.name("about_option_description")
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.aboutOptionDescription)
        writer.name("contact_graphic")
        // Written with the unqualified String adapter, matching how contact_graphic is read.
        this.stringAdapter.toJson(writer, module.contactGraphic)
        writer.name("contact_option_title")
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.contactOptionTitle)
        writer.name("contact_option_description")
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.contactOptionDescription)
        writer.name("contact_option_website_title")
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.contactOptionWebsiteTitle)
        writer.name("contact_website_option_link")
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.contactWebsiteOptionLink)
        writer.name("subtitles_option_title")
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.subtitlesOptionTitle)
        writer.name("subtitles_option_description")
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.subtitlesOptionDescription)
        writer.name("logout_alert_title")
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.logoutAlertTitle)
        writer.name("logout_alert_description")
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.logoutAlertDescription)
        writer.name("logout_alert_ok_button")
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.logoutAlertButtonOk)
        writer.name("logout_alert_cancel_button")
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.logoutAlertButtonCancel)
        writer.name("contact_us_title")
        this.stringAtLocalizedFieldAdapter.toJson(writer, module.contactUsTitle)
        writer.name("contact_us_link")
        // contact_us_link is likewise written without the LocalizedField qualifier, mirroring its
        // read path.
        this.stringAdapter.toJson(writer, module.contactUsLink)
        // Closes the object. Writing keeps no state between calls and never touches
        // constructorRef.
        writer.endObject()
    }
}
