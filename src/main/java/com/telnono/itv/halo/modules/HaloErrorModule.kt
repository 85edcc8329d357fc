/*
 * Maps one error definition, filled by Gson from its serialized keys, to display texts read
 * through returnText. findByCode walks a list of these modules to resolve an error code, first by
 * each module's ';'-separated codes and then by the default flag. A matched module has its code
 * field rewritten to the requested code, and getMessageWithCode and getSingularMessageWithCode
 * then append that code.
 */
package com.telnono.itv.halo.modules

import com.google.gson.annotations.SerializedName
import com.telnono.itv.analytics.Analytics
import com.telnono.itv.halo.ErrorType
import com.telnono.itv.halo.LocalizedText

class HaloErrorModule : HaloBaseModule() {

    @SerializedName("code")
    internal var code: String? = null

    @SerializedName("title")
    internal var title: LocalizedText? = null
    @SerializedName("message")
    internal var message: LocalizedText? = null

    @SerializedName("default")
    var isDefault: Boolean = false
        internal set

    @SerializedName("singular_message")
    internal var singularMessage: LocalizedText? = null
    @SerializedName("action_button_text")
    internal var actionButtonText: LocalizedText? = null
    @SerializedName("cancel_button_text")
    internal var cancelButtonText: LocalizedText? = null

    fun title(): String {
        return returnText(title)
    }

    fun message(): String {
        return returnText(message)
    }

    fun singularMessage(): String {
        return returnText(singularMessage)
    }

    fun actionButtonText(): String {
        return returnText(actionButtonText)
    }

    fun cancelButtonText(): String {
        return returnText(cancelButtonText)
    }

    fun getMessageWithCode(): String {
        // The code is concatenated without a null check, so a message "Failed" with code "42"
        // gives "Failed (42)", and an unset code gives "Failed (null)".
        return message() + " (" + getCode() + ")"
    }

    fun getSingularMessageWithCode(): String {
        return singularMessage() + " (" + getCode() + ")"
    }

    fun setCode(code: String) {
        this.code = code
        // Only the no-network code sends analytics, and it reports whatever title and message
        // resolve to at the moment of the call.
        if (code == ErrorType.NO_NETWORK_ERROR.code()) {
            Analytics.getInstance().track("no_network_title", title())
            Analytics.getInstance().track("no_network_message", message())
        }
    }

    fun getCode(): String? {
        return code
    }

    companion object {
        // A module may list several codes separated by ';'; without a match the default module is used.
        fun findByCode(code: String?, errorList: List<HaloErrorModule>): HaloErrorModule? {
            for (error in errorList) {
                val moduleErrorCode = error.code ?: continue
                // dropLastWhile strips trailing empty pieces, so "A;B;" splits to ["A","B"], and a
                // lookup of "b" then matches "B" ignoring case.
                val stringCodesArray = moduleErrorCode.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                for (codeFromTheList in stringCodesArray) {
                    if (codeFromTheList.equals(code, ignoreCase = true)) {
                        // The field is written directly rather than through setCode, so no
                        // analytics event fires. Afterwards the module holds only this single
                        // code, and later lookups compare against it alone.
                        error.code = code
                        return error
                    }
                }
            }
            // The default is sought only after no module's codes matched, and the first module
            // marked default wins.
            for (error in errorList) {
                if (error.isDefault == true) {
                    // A null request code never matches in the first pass and is stored here as
                    // "0".
                    error.code = code ?: "0"
                    return error
                }
            }
            return null
        }
    }
}
