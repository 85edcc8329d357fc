/*
 * Holds login settings mapped from JSON keys: URLs for attaching a TAN and for the forgot and
 * register actions, a special TAN value, label texts, a colour for the switch-login text and an
 * error list. Label texts are LocalizedText, and each is read as a String through a function of
 * the same name that calls the inherited returnText. getInstance looks the module up in
 * HaloManager under the key "KpnIdModule" and casts it.
 */
package com.telnono.itv.halo.modules

import com.google.gson.annotations.SerializedName
import com.telnono.itv.halo.HaloManager
import com.telnono.itv.halo.LocalizedText

class HaloKpnIdModule : HaloBaseModule() {

    @SerializedName("attach_tan_url")
    var attachTanUrl: String? = null

    @SerializedName("no_tan_attached_special_tan")
    var noTanAttachedSpecialTan: String? = null

    @SerializedName("forgot_kpnid_url")
    var forgotKpnIdUrl: String? = null

    @SerializedName("register_kpnid_url")
    var registerKpnIdUrl: String? = null

    @SerializedName("remember_account_label")
    var rememberAccountLabel: LocalizedText? = null

    @SerializedName("forgot_kpnid_label")
    var forgotKpnIdLabel: LocalizedText? = null

    @SerializedName("register_kpnid_label")
    var registerKpnIdLabel: LocalizedText? = null

    @SerializedName("switch_to_kpnid_login")
    var switchToKpnIdLogin: LocalizedText? = null

    @SerializedName("switch_to_tan_login")
    var switchToTanLogin: LocalizedText? = null

    @SerializedName("switch_login_text_color")
    var switchLoginTextColor: String? = null

    /**
     * This is null when the key is absent, so callers must check it before iterating.
     */
    @SerializedName("error_list")
    var errorList: List<HaloErrorModule>? = null

    fun rememberAccountLabel(): String? {
        return returnText(rememberAccountLabel)
    }

    fun forgotKpnIdLabel(): String? {
        return returnText(forgotKpnIdLabel)
    }

    fun registerKpnIdLabel(): String? {
        return returnText(registerKpnIdLabel)
    }

    fun switchToKpnIdLogin(): String? {
        return returnText(switchToKpnIdLogin)
    }

    fun switchToTanLogin(): String? {
        return returnText(switchToTanLogin)
    }

    companion object {

        /**
         * The `as` cast throws if no module is registered under "KpnIdModule" or if it is another
         * type, so that entry must hold a HaloKpnIdModule before this is called.
         */
        fun getInstance(): HaloKpnIdModule {
            return HaloManager.get().getModule("KpnIdModule") as HaloKpnIdModule
        }
    }
}
