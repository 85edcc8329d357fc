/*
 * Holds the profile and settings screen configuration that Gson fills from JSON. It covers
 * localized labels, alert texts, contact and legal links, parental-control texts, colour strings,
 * and two lists of stream-quality options, one for Wi-Fi and one for mobile networks. The String
 * accessors hand each LocalizedText field to the inherited returnText and return its result, so
 * callers get plain strings rather than LocalizedText objects. get() looks the instance up in
 * HaloManager under the key "Profilescreen". The default-profile methods pick a stream-quality
 * value from either list.
 */
package com.telnono.itv.halo.modules;

import com.google.gson.annotations.SerializedName;
import com.telnono.itv.halo.HaloManager;
import com.telnono.itv.halo.LocalizedText;

import java.util.List;

public class HaloProfileScreenModule extends HaloBaseModule {

    /**
     * Each annotation value is the exact JSON key Gson matches. Renaming a field is harmless, but
     * changing a key breaks the mapping to the payload, and that field is then left null.
     */
    @SerializedName(value = "settings_label")
    public LocalizedText settingsLabel;
    @SerializedName(value = "logout_label")
    public LocalizedText logoutLabel;
    @SerializedName(value = "my_profile_label")
    public LocalizedText myProfileLabel;
    @SerializedName(value = "feedback_label")
    public LocalizedText feedbackLabel;
    @SerializedName(value = "help_support_label")
    public LocalizedText helpSupportLabel;
    @SerializedName(value = "my_recordings_label")
    public LocalizedText myRecordingsLabel;
    @SerializedName(value = "my_profile_subtitle_label")
    public LocalizedText myProfileSubtitleLabel;
    /**
     * The key keeps the "3G4G" casing, and Gson matches keys case-sensitively, so the annotation
     * must stay exactly as written.
     */
    @SerializedName(value = "enable_3G4G_streaming_option_title")
    public LocalizedText enable3G4GStreamingOptionTitle;
    @SerializedName(value = "enable_3G4G_streaming_option_description")
    public LocalizedText enable3G4GStreamingOptionDescription;
    @SerializedName(value = "streamQuality_option_title")
    public LocalizedText streamQualityOptionTitle;
    @SerializedName(value = "streamQuality_option_description")
    public LocalizedText streamQualityOptionDescription;
    @SerializedName(value = "logout_alert_title")
    public LocalizedText logoutAlertTitle;
    @SerializedName(value = "logout_alert_description")
    public LocalizedText logoutAlertDescription;
    @SerializedName(value = "logout_alert_ok_button")
    public LocalizedText logoutAlertButtonOk;
    @SerializedName(value = "logout_alert_cancel_button")
    public LocalizedText logoutAlertButtonCancel;
    /**
     * The link fields are LocalizedText like the labels, so a link can differ per language and is
     * resolved through returnText like any other text.
     */
    @SerializedName(value = "contact_facebook_android_native_link")
    public LocalizedText contactFacebookAndroidNativeLink;
    @SerializedName(value = "contact_facebook_link")
    public LocalizedText contactFacebookLink;
    @SerializedName(value = "contact_twitter_link")
    public LocalizedText contactTwitterLink;
    @SerializedName(value = "contact_option_facebook_title")
    public LocalizedText contactOptionFacebookTitle;
    @SerializedName(value = "contact_option_twitter_title")
    public LocalizedText contactOptionTwitterTitle;
    @SerializedName(value = "contact_website_option_link")
    public LocalizedText contactWebsiteOptionLink;
    @SerializedName(value = "contact_option_website_title")
    public LocalizedText contactOptionWebsiteTitle;
    @SerializedName(value = "contact_phone_number")
    public LocalizedText contactPhoneNumber;
    @SerializedName(value = "contact_option_phone_title")
    public LocalizedText contactOptionPhoneTitle;
    @SerializedName(value = "contact_option_description")
    public LocalizedText contactOptionDescription;
    /**
     * A plain String, not LocalizedText, so it has no returnText accessor below and callers read
     * the field directly.
     */
    @SerializedName(value = "contact_graphic")
    public String contactGraphic;
    @SerializedName(value = "contact_option_title")
    public LocalizedText contactOptionTitle;
    @SerializedName(value = "about_option_title")
    public LocalizedText aboutOptionTitle;
    @SerializedName(value = "about_option_version")
    public LocalizedText aboutOptionVersion;
    @SerializedName(value = "about_option_description")
    public LocalizedText aboutOptionDescription;
    @SerializedName(value = "privacy_statement_option_title")
    public LocalizedText privacyStatementOptionTitle;
    @SerializedName(value = "privacy_statement_option_description")
    public LocalizedText privacyStatementOptionDescription;
    @SerializedName(value = "privacy_statement_option_link")
    public LocalizedText privacyStatementOptionLink;
    @SerializedName(value = "privacy_statement_option_content")
    public LocalizedText privacyStatementOptionContent;
    @SerializedName(value = "privacy_statement_link_option_title")
    public LocalizedText privacyStatementLinkOptionTitle;
    @SerializedName(value = "terms_conditions_option_title")
    public LocalizedText termsConditionsOptionTitle;
    @SerializedName(value = "terms_conditions_option_description")
    public LocalizedText termsConditionsOptionDescription;
    @SerializedName(value = "terms_conditions_option_content")
    public LocalizedText termsConditionsOptionContent;
    @SerializedName(value = "visit_website_option_title")
    public LocalizedText visitWebsiteOptionTitle;
    @SerializedName(value = "visit_website_option_description")
    public LocalizedText visitWebsiteOptionDescription;
    @SerializedName(value = "visit_website_option_link")
    public LocalizedText visitWebsiteOptionLink;
    @SerializedName(value = "subtitles_option_description")
    public LocalizedText subtitlesOptionDescription;
    @SerializedName(value = "subtitles_option_title")
    public LocalizedText subtitlesOptionTitle;
    @SerializedName(value = "parental_control_disabled_option_description")
    public LocalizedText parentalControlDisabledOptionDescription;
    @SerializedName(value = "parental_control_not_overruled_option_description")
    public LocalizedText parentalControlNotOverruledOptionDescription;
    @SerializedName(value = "parental_control_not_overruled_option_title")
    public LocalizedText parentalControlNotOverruledOptionTitle;
    @SerializedName(value = "parental_control_option_title")
    public LocalizedText parentalControlOptionTitle;
    @SerializedName(value = "parental_control_overruled_option_description")
    public LocalizedText parentalControlOverruledOptionDescription;
    @SerializedName(value = "parental_control_overruled_option_title")
    public LocalizedText parentalControlOverruledOptionTitle;
    /**
     * Each element is a HaloStreamQualityProfileModule whose isDefault and getValue calls drive
     * getDefaultStreamingProfile. This list holds the Wi-Fi options.
     */
    @SerializedName(value = "wifi_streamQuality_options")
    public List<HaloStreamQualityProfileModule> wifiStreamQualityOptions;
    /**
     * Mapped from the "wwan_" key. getDefaultMobileStreamingProfile reads this list, keeping
     * mobile choices apart from the Wi-Fi list.
     */
    @SerializedName(value = "wwan_streamQuality_options")
    public List<HaloStreamQualityProfileModule> mobileStreamQualityOptions;
    @SerializedName(value = "wifi_tab_label")
    public LocalizedText wifiTabLabel;
    /**
     * The field name follows the JSON key "celular_network_tab_label" exactly, and the accessor
     * below uses the same spelling.
     */
    @SerializedName(value = "celular_network_tab_label")
    public LocalizedText celularNetworkTabLabel;
    @SerializedName(value = "enable_3G4G_info_message")
    public LocalizedText enable3G4GInfoMessage;
    /**
     * The colour values are stored as raw strings and are not parsed or checked in this class, so
     * any format conversion happens where they are used.
     */
    @SerializedName(value = "tick_color")
    public String tickColor;
    @SerializedName(value = "underline_color")
    public String underlineColor;
    @SerializedName(value = "switch_thumb_active_color")
    public String switchThumbActiveColor;
    @SerializedName(value = "switch_thumb_inactive_color")
    public String switchThumbInactiveColor;
    @SerializedName(value = "switch_track_active_color")
    public String switchTrackActiveColor;
    @SerializedName(value = "switch_track_inactive_color")
    public String switchTrackInactiveColor;


    /**
     * Each of these accessors passes its field to returnText from HaloBaseModule, so what comes
     * back when a field is null or lacks the current language depends on that method alone.
     */
    public String logoutAlertTitle(){
        return returnText(logoutAlertTitle);
    }
    public String logoutAlertDescription(){
        return returnText(logoutAlertDescription);
    }
    public String logoutAlertButtonOk(){
        return returnText(logoutAlertButtonOk);
    }
    public String logoutAlertButtonCancel(){
        return returnText(logoutAlertButtonCancel);
    }
    public String contactFacebookAndroidNativeLink(){
        return returnText(contactFacebookAndroidNativeLink);
    }
    public String contactFacebookLink(){
        return returnText(contactFacebookLink);
    }
    public String contactTwitterLink(){
        return returnText(contactTwitterLink);
    }
    public String contactOptionFacebookTitle(){
        return returnText(contactOptionFacebookTitle);
    }
    public String contactOptionTwitterTitle(){
        return returnText(contactOptionTwitterTitle);
    }
    public String contactWebsiteOptionLink(){
        return returnText(contactWebsiteOptionLink);
    }
    public String contactOptionWebsiteTitle(){
        return returnText(contactOptionWebsiteTitle);
    }
    public String contactPhoneNumber(){
        return returnText(contactPhoneNumber);
    }
    public String contactOptionPhoneTitle(){
        return returnText(contactOptionPhoneTitle);
    }
    public String contactOptionDescription(){
        return returnText(contactOptionDescription);
    }
    public String contactOptionTitle(){
        return returnText(contactOptionTitle);
    }
    public String aboutOptionTitle(){
        return returnText(aboutOptionTitle);
    }
    /**
     * Comes from configuration like the other texts, not from the app's build, so it shows
     * whatever string the payload supplies.
     */
    public String aboutOptionVersion(){
        return returnText(aboutOptionVersion);
    }
    public String aboutOptionDescription(){
        return returnText(aboutOptionDescription);
    }
    public String privacyStatementOptionTitle(){
        return returnText(privacyStatementOptionTitle);
    }
    public String privacyStatementOptionDescription(){
        return returnText(privacyStatementOptionDescription);
    }
    public String privacyStatementOptionLink(){
        return returnText(privacyStatementOptionLink);
    }
    public String privacyStatementOptionContent(){
        return returnText(privacyStatementOptionContent);
    }
    public String privacyStatementLinkOptionTitle(){
        return returnText(privacyStatementLinkOptionTitle);
    }
    public String termsConditionsOptionTitle(){
        return returnText(termsConditionsOptionTitle);
    }
    public String termsConditionsOptionDescription(){
        return returnText(termsConditionsOptionDescription);
    }
    public String termsConditionsOptionContent(){
        return returnText(termsConditionsOptionContent);
    }
    public String visitWebsiteOptionTitle(){
        return returnText(visitWebsiteOptionTitle);
    }
    public String visitWebsiteOptionDescription(){
        return returnText(visitWebsiteOptionDescription);
    }
    public String visitWebsiteOptionLink(){
        return returnText(visitWebsiteOptionLink);
    }
    public String subtitlesOptionDescription(){
        return returnText(subtitlesOptionDescription);
    }
    public String subtitlesOptionTitle(){
        return returnText(subtitlesOptionTitle);
    }
    public String parentalControlDisabledOptionDescription(){
        return returnText(parentalControlDisabledOptionDescription);
    }
    public String parentalControlNotOverruledOptionDescription(){
        return returnText(parentalControlNotOverruledOptionDescription);
    }
    public String parentalControlNotOverruledOptionTitle(){
        return returnText(parentalControlNotOverruledOptionTitle);
    }
    /**
     * The parental-control texts come in pairs for the overruled and not-overruled states, plus a
     * disabled description and a shared option title. Callers pick the pair that matches the
     * current state.
     */
    public String parentalControlOptionTitle() {
        return returnText(parentalControlOptionTitle);
    }
    public String parentalControlOverruledOptionDescription(){
        return returnText(parentalControlOverruledOptionDescription);
    }
    public String parentalControlOverruledOptionTitle(){
        return returnText(parentalControlOverruledOptionTitle);
    }
    /**
     * These one-line accessors follow the same returnText pattern as the longer ones above.
     */
    public String feedbackLabel(){ return returnText(feedbackLabel); }
    public String helpSupportLabel(){ return returnText(helpSupportLabel); }
    public String logoutLabel(){ return returnText(logoutLabel); }
    public String myProfileLabel(){ return returnText(myProfileLabel); }
    public String myProfileSubtitleLabel(){ return returnText(myProfileSubtitleLabel); }
    public String myRecordingsLabel(){ return returnText(myRecordingsLabel); }
    public String settingsLabel(){ return returnText(settingsLabel); }
    public String enable3G4GStreamingOptionTitle(){ return returnText(enable3G4GStreamingOptionTitle); }
    public String enable3G4GStreamingOptionDescription(){ return returnText(enable3G4GStreamingOptionDescription); }
    public String streamQualityOptionTitle(){ return returnText(streamQualityOptionTitle); }
    public String streamQualityOptionDescription(){ return returnText(streamQualityOptionDescription); }

    public String wifiTabLabel(){ return returnText(wifiTabLabel); }

    public String celularNetworkTabLabel(){ return returnText(celularNetworkTabLabel); }
    public String enable3G4GInfoMessage(){ return returnText(enable3G4GInfoMessage); }

    /**
     * Looks the module up by the string key "Profilescreen" and casts the result. A module
     * registered under that key with a different type would throw ClassCastException here.
     */
    public static HaloProfileScreenModule get() {
        return (HaloProfileScreenModule) HaloManager.getInstance().getModule("Profilescreen");
    }

    /**
     * Returns the value of the first option whose isDefault is true, and falls back to the first
     * element when none is marked. For example, with [A (not default), B (default), C (default)]
     * it returns B's value, and with [A, B] and neither marked it returns A's value. A null list
     * throws NullPointerException in the for-each, and an empty list throws
     * IndexOutOfBoundsException at get(0), so the configuration must supply at least one option.
     */
    private String getDefaultStreamingProfile(List<HaloStreamQualityProfileModule> streamQualityOptions) {
        for (HaloStreamQualityProfileModule haloStreamQualityProfileModule : streamQualityOptions) {
            if (haloStreamQualityProfileModule.isDefault()) {
                return haloStreamQualityProfileModule.getValue();
            }
        }
        // Reached only when no option is marked default, so the list order in the JSON decides the
        // fallback.
        return streamQualityOptions.get(0).getValue();
    }

    /**
     * Uses the Wi-Fi list mapped from "wifi_streamQuality_options", with the same fallback and
     * failure rules as getDefaultStreamingProfile.
     */
    public String getDefaultWifiStreamingProfile() {
        return getDefaultStreamingProfile(wifiStreamQualityOptions);
    }

    /**
     * Uses the mobile list mapped from "wwan_streamQuality_options". A null or empty list fails
     * here even when the Wi-Fi list is fine.
     */
    public String getDefaultMobileStreamingProfile() {
        return getDefaultStreamingProfile(mobileStreamQualityOptions);
    }
}
