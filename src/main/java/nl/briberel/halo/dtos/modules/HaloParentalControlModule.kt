/*
 * HaloParentalControlModule holds four localized texts for blocked items and parental-control
 * unlocking, plus a list of HaloErrorModule entries. All five properties default when their key is
 * absent. load resolves the module by its id through HaloBaseModule.resolve, passing a factory for
 * an all-default instance, and casts the result. The get overloads give Java callers static
 * access.
 */
package nl.briberel.halo.dtos.modules

import android.content.Context

import androidx.annotation.Keep

import app.halo.core.AppContext

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import nl.briberel.halo.dtos.modules.base.HaloBaseModule
import nl.briberel.halo.dtos.modules.core.HaloErrorModule
import nl.briberel.halo.factories.LocalizedField

@Keep
@JsonClass(generateAdapter = true)
data class HaloParentalControlModule(
    @LocalizedField @Json(name = "blocked_item_title") val blockedItemTitle: String = "",
    @LocalizedField @Json(name =
        "unlock_parental_control_description") val unlockParentalControlDescription: String = "",
    @LocalizedField @Json(name =
        "unlock_parental_control_generic_description") val unlockParentalControlGenericDescription:
        String = "",
    @LocalizedField @Json(name = "unlock_parental_control_title") val unlockParentalControlTitle:
        String = "",
    @Json(name = "error_list") val errorList: List<HaloErrorModule> = emptyList()
) : HaloBaseModule() {

    /**
     * All four localized strings are compared, keyed by their JSON names. errorList is not
     * included because it is not a string.
     */
    override fun comparisonFields() = mapOf<String, () -> String>(
        "blocked_item_title" to { blockedItemTitle },
        "unlock_parental_control_generic_description" to { unlockParentalControlGenericDescription },
        "unlock_parental_control_description" to { unlockParentalControlDescription },
        "unlock_parental_control_title" to { unlockParentalControlTitle }
    )

    override fun name() = MODULE_ID

    companion object {
        private const val MODULE_ID = "ParentalControlModule"

        @JvmStatic
        fun get() = load()

        @JvmStatic
        fun get(context: Context) = load(context)

        /**
         * The default context is AppContext.context. The cast throws if resolve returns a module
         * of another type.
         */
        fun load(context: Context = AppContext.context) =
            HaloBaseModule.resolve(context, MODULE_ID) { HaloParentalControlModule() } as HaloParentalControlModule
    }
}
