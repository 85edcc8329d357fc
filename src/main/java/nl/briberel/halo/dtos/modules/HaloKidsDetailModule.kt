/*
 * Holds the kids detail screen's two localized labels, a movie limit, a fullscreen timer value and
 * an error list, read from JSON through the generated Moshi adapter. Both get overloads go through
 * load, which passes MODULE_ID and a factory for an all-defaults instance to
 * HaloBaseModule.resolve. name and comparisonFields give the base class this module's id and its
 * two label values.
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
data class HaloKidsDetailModule(
        @Json(name = "more_episodes_label")
        @LocalizedField
        val moreEpisodesLabel: String = "",
        @Json(name = "more_films_label")
        @LocalizedField
        val moreMoviesLabel: String = "",
        @Json(name = "movies_max_amount")
        val moviesMaxAmount: Int = -1,
        @Json(name = "fullscreen_timer_value")
        val timer: Int = -1,
        @Json(name = "error_list")
        val errorList: List<HaloErrorModule> = listOf(),
) : HaloBaseModule() {

    companion object {
        private const val MODULE_ID = "KidsDetailsModule"

        /**
         * The result of resolve is cast, so anything other than a HaloKidsDetailModule stored
         * under this id throws ClassCastException here.
         */
        fun load(context: Context = AppContext.getContext()): HaloKidsDetailModule {
            return HaloBaseModule.resolve(context, MODULE_ID) { HaloKidsDetailModule() } as HaloKidsDetailModule
        }

        @JvmStatic
        fun get(): HaloKidsDetailModule {
            return load()
        }

        @JvmStatic
        fun get(context: Context): HaloKidsDetailModule {
            return load(context)
        }

    }

    override fun name(): String {
        return MODULE_ID
    }

    /**
     * Only the two labels are compared, and each is wrapped in a lambda, so its value is read when
     * the base class calls it.
     */
    override fun comparisonFields(): Map<String, () -> String> {
        return mapOf(
                "more_episodes_label" to { moreEpisodesLabel },
                "more_films_label" to { moreMoviesLabel }
        )
    }
}
