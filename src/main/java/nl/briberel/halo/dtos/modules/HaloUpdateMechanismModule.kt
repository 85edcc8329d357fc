/*
 * Holds nine string settings of the update module, each defaulting to empty when its JSON key is
 * missing, with the text fields marked LocalizedField. It reports its JSON keys and values to
 * HaloBaseModule through comparisonFields and obtains the current instance through
 * HaloBaseModule.resolve under a fixed module id.
 */
package nl.briberel.halo.dtos.modules

import android.content.Context

import androidx.annotation.Keep

import app.halo.core.AppContext

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import nl.briberel.halo.dtos.modules.base.HaloBaseModule
import nl.briberel.halo.factories.LocalizedField

@JsonClass(generateAdapter = true)
@Keep
data class HaloUpdateMechanismModule(
    @Json(name = "android_Min_mandatory_version") val minMandatoryVersion: String = "",
    @Json(name = "update_label") @LocalizedField val updateLabel: String = "",
    @Json(name = "android_Min_recommended_version") val minRecommendedVersion: String = "",
    @Json(name = "mandatory_message") @LocalizedField val mandatoryMessage: String = "",
    @Json(name = "mandatory_title") @LocalizedField val mandatoryTitle: String = "",
    @Json(name = "recommend_cancel_button") @LocalizedField val recommendCancelButton: String = "",
    @Json(name = "recommend_message") @LocalizedField val recommendMessage: String = "",
    @Json(name = "recommend_title") @LocalizedField val recommendTitle: String = "",
    @Json(name = "play_store_url") val playStoreUrl: String = ""
) : HaloBaseModule() {

    //region HaloBaseModule overrides

    override fun name() = MODULE_ID

    /**
     * The keys repeat the Json names above, and the values are lambdas, so each field is read only
     * when its lambda is invoked, not when the map is built.
     */
    override fun comparisonFields() = mapOf(
        "android_Min_mandatory_version" to { minMandatoryVersion },
        "update_label" to { updateLabel },
        "android_Min_recommended_version" to { minRecommendedVersion },
        "mandatory_message" to { mandatoryMessage },
        "mandatory_title" to { mandatoryTitle },
        "recommend_cancel_button" to { recommendCancelButton },
        "recommend_message" to { recommendMessage },
        "recommend_title" to { recommendTitle },
        "play_store_url" to { playStoreUrl }
    )

    //endregion

    companion object {

        private const val MODULE_ID = "UpdateMechanismModule"

        // JvmOverloads gives Java callers a no-argument get that uses AppContext.context. The
        // lambda supplies an instance with every field empty, and the cast throws
        // ClassCastException if resolve returns another type for this id.
        @JvmStatic
        @JvmOverloads
        fun get(context: Context = AppContext.context): HaloUpdateMechanismModule = HaloBaseModule.resolve(context, MODULE_ID) {
            HaloUpdateMechanismModule()
        } as HaloUpdateMechanismModule
    }
}
