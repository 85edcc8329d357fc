/*
 * Holds localized texts for error and confirmation dialogs, which Gson fills from the JSON keys
 * named in the annotations, and each field stays null when its key is missing. Unlike the EPG
 * modules it has no instance accessor or text methods, so callers read the LocalizedText fields
 * directly.
 */
package com.telnono.itv.halo.modules

import com.google.gson.annotations.SerializedName
import com.telnono.itv.halo.LocalizedText

/**
 * The module for the error messages.
 */
class HaloErrorMessagesModule : HaloBaseModule() {


    @SerializedName("account_block_title")
    var accountBlockTitle: LocalizedText? = null

    @SerializedName("tan_confirmation_title")
    var tanConfirmationTitle: LocalizedText? = null

    @SerializedName("tan_confirmation_label")
    var tanConfirmationLabel: LocalizedText? = null

    @SerializedName("kpn_id_confirmation_title")
    var kpnIdConfirmationTitle: LocalizedText? = null

    @SerializedName("kpn_id_confirmation_label")
    var kpnIdConfirmationLabel: LocalizedText? = null

    @SerializedName("yes_label")
    var yesLabel: LocalizedText? = null

    @SerializedName("no_label")
    var noLabel: LocalizedText? = null

    @SerializedName("account_block_message")
    var accountBlockMessage: LocalizedText? = null

    @SerializedName("wrong_credentials_title")
    var wrongCredentialsTitle: LocalizedText? = null

    @SerializedName("wrong_credentials_message")
    var wrongCredentialsMessage: LocalizedText? = null

    @SerializedName("ok_label")
    var okLabel: LocalizedText? = null
}
