/*
 * Holds the login screen texts, colours and URL that Gson fills from the JSON keys named in each
 * @SerializedName, and exposes each text field through a function of the same name that hands it
 * to the inherited returnText. All fields are nullable and start as null, so a key absent from the
 * data leaves its field null. The companion lookup fetches the instance registered under
 * "Loginscreen" from the HaloManager singleton, and callers read the texts from that instance.
 */
package com.telnono.itv.halo.modules

import com.google.gson.annotations.SerializedName
import com.telnono.itv.halo.HaloManager
import com.telnono.itv.halo.LocalizedText

/**
 * The loginscreen configuration
 */

class HaloLoginScreenModule : HaloBaseModule() {
    @SerializedName("title_label")
    var titleLabel: LocalizedText? = null

    @SerializedName("forgot_credentials_label")
    var forgotCredentialsLabel: LocalizedText? = null

    @SerializedName("save_credentials_label")
    var saveCredentialsLabel: LocalizedText? = null

    @SerializedName("submit_button_label")
    var submitButtonLabel: LocalizedText? = null

    @SerializedName("submit_button_active_color")
    var submitButtonActiveColor: String? = null

    @SerializedName("placeholder_email_label")
    var placeholderEmailLabel: LocalizedText? = null

    @SerializedName("placeholder_password_label")
    var placeholderPasswordLabel: LocalizedText? = null

    @SerializedName("email_invalid_error_label")
    var emailInvalidErrorLabel: LocalizedText? = null

    @SerializedName("email_invalid_error_color")
    var emailInvalidErrorColor: String? = null

    @SerializedName("checkmark_color")
    var checkmarkColor: String? = null

    /**
     * The JSON key is forgot_data_url even though the property name says credentials; renaming the
     * annotation value would stop this field from being filled.
     */
    @SerializedName("forgot_data_url")
    var forgotCredentialsUrl: String? = null

    @SerializedName("focused_field_indicator_color")
    var focusedIndicatorColor: String? = null

    @SerializedName("unfocused_field_indicator_color")
    var unfocusedIndicatorColor: String? = null

    /**
     * Error entries for this screen; this stays null rather than empty when the key is missing, so
     * readers must handle null.
     */
    @SerializedName("error_list")
    var errorList: MutableList<HaloErrorModule>? = null


    @SerializedName("kpnid_title_label")
    var kpnIdTitleLabel: LocalizedText? = null

    @SerializedName("placeholder_pin_label")
    var placeholderPinLabel: LocalizedText? = null

    @SerializedName("looking_for_tan_label")
    var lookingForTanLabel: LocalizedText? = null

    @SerializedName("looking_for_kpnid_label")
    var lookingForKpnIdLabel: LocalizedText? = null

    @SerializedName("placeholder_tan_label")
    var placeholderTanLabel: LocalizedText? = null

    @SerializedName("gdpr_description")
    var gdprDescription: LocalizedText? = null

    @SerializedName("gdpr_title")
    var gdprTitle: LocalizedText? = null

    /**
     * Kotlin lets a property and a function share a name, so emailInvalidErrorLabel is the raw
     * field and emailInvalidErrorLabel() is the text from returnText; the same pairing holds for
     * each function below.
     */
    fun emailInvalidErrorLabel() = returnText(emailInvalidErrorLabel)

    fun placeholderEmailLabel() = returnText(placeholderEmailLabel)

    fun kpnIdTitleLabel() = returnText(kpnIdTitleLabel)

    fun placeholderPasswordLabel() = returnText(placeholderPasswordLabel)

    fun lookingForKpnIdLabel() = returnText(lookingForKpnIdLabel)

    fun placeholderPinLabel() = returnText(placeholderPinLabel)

    fun placeholderTanLabel() = returnText(placeholderTanLabel)

    fun titleLabel() = returnText(titleLabel)

    fun submitButtonLabel() = returnText(submitButtonLabel)

    fun forgotCredentialsLabel() = returnText(forgotCredentialsLabel)

    fun saveCredentialsLabel() = returnText(saveCredentialsLabel)

    fun lookingForTanLabel() = returnText(lookingForTanLabel)

    fun gdprDescription() = returnText(gdprDescription)

    fun gdprTitle() = returnText(gdprTitle)


    companion object {
        // The as-cast throws if the lookup yields null or a module of another class, so the key
        // string and this class must correspond.
        fun getLoginScreenModule(): HaloLoginScreenModule {
            return (HaloManager.getInstance().getModule("Loginscreen") as HaloLoginScreenModule)
        }
    }
}
