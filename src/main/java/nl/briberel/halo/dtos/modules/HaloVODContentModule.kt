package nl.briberel.halo.dtos.modules

import android.content.Context
import androidx.annotation.Keep
import app.halo.core.AppContext
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.briberel.halo.dtos.modules.base.HaloBaseModule
import nl.briberel.halo.dtos.modules.core.HaloErrorModule
import nl.briberel.halo.dtos.modules.core.HaloPackageModule
import nl.briberel.halo.factories.LocalizedField

/**
 * Module holding the VOD content configuration.
 * @property seriesTitle The series title
 * @property errorList The error list
 */
@Keep
@JsonClass(generateAdapter = true)
data class HaloVODContentModule(
    @Json(name = "season_label") @LocalizedField val seasonLabel: String = "",
    @Json(name = "series_title") @LocalizedField val seriesTitle: String = "",
    @Json(name = "error_list") val errorList: List<HaloErrorModule> = listOf(),
    @Json(name = "packages") val packagesList: List<HaloPackageModule> = listOf(),
    @Json(name = "vod_packages_ids") val vodPackages: String = "",
    @Json(name = "no_genre_filter") @LocalizedField val noGenresFilter: String = "",
) : HaloBaseModule() {
    /**
     * Compare old fields values
     */
    override fun comparisonFields() = mapOf(
        "season_label" to { seasonLabel },
        "no_genre_filter" to { noGenresFilter },
        "vod_packages_ids" to { vodPackages },
        "series_title" to { seriesTitle },
    )

    /**
     * Returns a list of VOD packages IDs
     *
     * @return List<String> A list of VOD packages
     */
    fun vodPackages(): List<String> {
        // An empty value yields a one-element list holding "", not an empty list; entries are not
        // trimmed, so "a, b" gives "a" and " b".
        return vodPackages.split(",")
    }

    /**
     * Same string as MODULE_ID, but the two are separate literals, so a rename has to change both.
     */
    override fun name() = "VODModule"

    companion object {
        /**
         * Key that get() passes to HaloBaseModule.resolve, with a lambda that builds an all-defaults
         * instance.
         */
        private const val MODULE_ID = "VODModule"

        /**
         * For fast access
         */
        @JvmStatic
        @JvmOverloads
        fun get(context: Context = AppContext.context): HaloVODContentModule =
            HaloBaseModule.resolve(context, MODULE_ID) { HaloVODContentModule() } as HaloVODContentModule
    }
}
