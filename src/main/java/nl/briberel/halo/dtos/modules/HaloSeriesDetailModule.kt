/*
 * Holds three labels, an error list and a progress threshold for a series detail screen, each with
 * a default, and fetches the instance stored under the EpisodesModule id.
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
data class HaloSeriesDetailModule(
    @Json(name = "season_label") @LocalizedField val seasonsLabel: String = "",
    @Json(name = "season_number_label") @LocalizedField val seasonNumberLabel: String = "",
    @Json(name = "seasons_number_label") @LocalizedField val seasonsNumberLabel: String = "",
    @Json(name = "error_list") val errorList: List<HaloErrorModule> = emptyList(),
    @Json(name = "progress_finished_threshold") val progress_percentage: Float = 0.97f,
) : HaloBaseModule() {

    companion object {

        private const val MODULE_ID = "EpisodesModule"

        @JvmStatic
        @JvmOverloads
        fun get(context: Context = AppContext.context): HaloSeriesDetailModule {
            return HaloBaseModule.resolve(context, MODULE_ID) { HaloSeriesDetailModule() } as HaloSeriesDetailModule
        }
    }

    override fun name(): String {
        return MODULE_ID
    }

    /**
     * Keys are the JSON names, and each lambda reads its property when invoked; only the three
     * labels take part, not errorList or the threshold.
     */
    override fun comparisonFields(): Map<String, () -> String?> {
        return mapOf(
            "season_label" to { seasonsLabel },
            "season_number_label" to { seasonNumberLabel },
            "seasons_number_label" to { seasonsNumberLabel },
        )
    }
}
