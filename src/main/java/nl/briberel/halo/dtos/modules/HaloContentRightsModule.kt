/*
 * Holds three localized content-rights error messages and loads them as the module registered
 * under MODULE_ID. Each message defaults to an empty string when absent.
 */
package nl.briberel.halo.dtos.modules

import android.content.Context
import androidx.annotation.Keep
import app.halo.core.AppContext
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.briberel.halo.dtos.modules.base.HaloBaseModule
import nl.briberel.halo.factories.LocalizedField

@Keep
@JsonClass(generateAdapter = true)
data class HaloContentRightsModule(
        @param:Json(name = "ooh_error_message")
        @param:LocalizedField
        val oohErrorMessage: String = "",

        @param:Json(name = "stb_error_message")
        @param:LocalizedField
        val stbErrorMessage: String = "",

        @param:Json(name = "vod_not_purchased")
        @param:LocalizedField
        val vodNotPurchasedMessage: String = ""
) : HaloBaseModule() {

    companion object {
        private const val MODULE_ID = "ContentRightsModule"

        @JvmStatic
        fun get() = load(AppContext.context)

        @JvmStatic
        fun get(context: Context) = load(context)

        /**
         * resolve is given a factory for an all-default instance; the cast throws
         * ClassCastException if resolve returns any other type.
         */
        private fun load(context: Context): HaloContentRightsModule =
                HaloBaseModule.resolve(context, MODULE_ID) { HaloContentRightsModule() } as HaloContentRightsModule
    }

    /**
     * The keys repeat the Json names above, and each value is a lambda, so a property is read only
     * when its getter is invoked.
     */
    override fun comparisonFields(): Map<String, () -> String> = mapOf(
            "ooh_error_message" to { oohErrorMessage },
            "stb_error_message" to { stbErrorMessage },
            "vod_not_purchased" to { vodNotPurchasedMessage }
    )

    override fun name() = MODULE_ID
}
