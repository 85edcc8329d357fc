/*
 * Declares a Moshi-parsed settings module whose fields all have defaults, so missing JSON keys
 * fall back to empty strings, an empty list or white. Callers get an instance through the
 * companion get, which passes the module ID and an all-defaults factory to HaloBaseModule.resolve
 * and casts the result.
 */
package nl.briberel.halo.dtos.modules

import android.content.Context
import android.graphics.Color
import androidx.annotation.Keep
import app.halo.core.AppContext
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.briberel.halo.dtos.modules.base.HaloBaseModule
import nl.briberel.halo.dtos.modules.core.HaloErrorModule
import nl.briberel.halo.factories.ColorField
import nl.briberel.halo.factories.LocalizedField

/**
 * Keep stops code shrinking from removing or renaming the class, and generateAdapter has Moshi
 * codegen build its JSON adapter.
 */
@Keep
@JsonClass(generateAdapter = true)
data class HaloKpnIdModule (
    @Json(name = "error_list") val errorList: List<HaloErrorModule> = emptyList(),
    @Json(name = "switch_to_kpnid_login") @LocalizedField val switchToKpnIdLogin: String = "",
    @Json(name = "switch_to_tan_login") @LocalizedField val switchToTanLogin: String = "",
    @Json(name = "forgot_kpnid_label") @LocalizedField val forgotKpnIdLabel: String = "",
    @Json(name = "register_kpnid_label") @LocalizedField val registerKpnIdLabel: String = "",
    @Json(name = "forgot_kpnid_url") val forgotKpnIdUrl: String = "",
    @Json(name = "register_kpnid_url") val registerKpnIdUrl: String = "",
    @Json(name = "no_tan_attached_special_tan") val noTanAttachedSpecialTan: String = "",
    @Json(name = "attach_tan_url") val attachTanUrl: String = "",
    @Json(name = "switch_login_text_color")
    @ColorField val switchLoginTextColor: Int = Color.WHITE,
    @Json(name = "remember_account_label") @LocalizedField val rememberAccountLabel: String = "",

) : HaloBaseModule() {
    companion object {
        @JvmStatic fun get() = get(AppContext.context)
        @JvmStatic fun get(context: Context) : HaloKpnIdModule {
            // The cast throws if resolve returns a value that is not a HaloKpnIdModule.
            return HaloBaseModule.resolve(context, MODULE_ID) { HaloKpnIdModule() } as HaloKpnIdModule
        }

        /**
         * One constant serves as both the resolve key and name(), so the two cannot drift apart.
         */
        private const val MODULE_ID = "KpnIdModule"
    }

    override fun name() = MODULE_ID

    /**
     * Keys repeat the Json names; each lambda reads the property only when invoked, and only the
     * five localized labels are listed.
     */
    override fun comparisonFields() = mapOf(
        Pair("remember_account_label", { rememberAccountLabel }),
        Pair("forgot_kpnid_label", { forgotKpnIdLabel }),
        Pair("register_kpnid_label", { registerKpnIdLabel }),
        Pair("switch_to_kpnid_login", { switchToKpnIdLogin }),
        Pair("switch_to_tan_login", { switchToTanLogin })
    )
}
