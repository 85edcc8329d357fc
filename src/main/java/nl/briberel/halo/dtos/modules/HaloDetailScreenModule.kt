/*
 * Holds the details screen's settings as a Moshi data class: two colours, fifteen localized labels
 * and a list of error modules, each read from its own JSON key. Labels carry @LocalizedField and
 * colours @ColorField. comparisonFields exposes only the fifteen labels, keyed by their JSON
 * names, as lambdas that read the value when called. The companion's get looks the module up
 * through HaloBaseModule.resolve under MODULE_ID and casts the result, and name reports that same
 * id.
 */
package nl.briberel.halo.dtos.modules

import android.content.Context
import androidx.annotation.Keep
import app.halo.core.AppContext
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.briberel.halo.dtos.modules.base.HaloBaseModule
import nl.briberel.halo.dtos.modules.core.HaloErrorModule
import nl.briberel.halo.factories.ColorField
import nl.briberel.halo.factories.LocalizedField

/**
 * Details screen settings. The parameter order is the one HaloDetailScreenModuleJsonAdapter builds
 * the object with; absent keys keep the defaults (empty labels, -1 colours, no errors).
 */
@JsonClass(generateAdapter = true)
@Keep
data class HaloDetailScreenModule(

        @ColorField
        @Json(name = "active_tab_color")
        val activeTabColor: Int = -1,

        @LocalizedField
        @Json(name = "actors_label")
        val actorsLabel: String = "",

        @LocalizedField
        @Json(name = "anchors_label")
        val anchorsLabel: String = "",

        @LocalizedField
        @Json(name = "description_label")
        val descriptionLabel: String = "",

        @LocalizedField
        @Json(name = "makers_label")
        val makersLabel: String = "",

        @ColorField
        @Json(name = "price_text_color")
        val priceTextColor: Int = -1,

        @Json(name = "error_list")
        val errorList: List<HaloErrorModule> = emptyList(),

        @LocalizedField
        @Json(name = "reminder_label")
        val reminder: String = "",

        @LocalizedField
        @Json(name = "episode_label")
        val episodesLabel: String = "",

        @LocalizedField
        @Json(name = "more_episodes_label")
        val moreEpisodesLabel: String = "",

        @LocalizedField
        @Json(name = "more_like_this_label")
        val moreLikeThisLabel: String = "",

        @LocalizedField
        @Json(name = "more_info_label")
        val moreInfoLabel: String = "",

        @LocalizedField
        @Json(name = "trailer_text")
        val trailerLabel: String = "",

        @LocalizedField
        @Json(name = "playing_in_label")
        val playingInLabel: String = "",

        @LocalizedField
        @Json(name = "playing_in_pip_label")
        val playingInBoldLabel: String = "",

        @LocalizedField
        @Json(name = "watch_now_label_localized")
        val play: String = "",

        @LocalizedField
        @Json(name = "reminder_on")
        val reminderOn: String = "",

        @LocalizedField
        @Json(name = "reminder_off")
        val reminderOff: String = ""

) : HaloBaseModule() {

    // Keys repeat the @Json names of the localized fields.
    override fun comparisonFields(): Map<String, () -> String> {
        // The two colours and errorList have no entry here, so they never appear in this map. A
        // new @LocalizedField shows up here only if an entry is added by hand.
        return mapOf(
                "actors_label" to { actorsLabel },
                "anchors_label" to { anchorsLabel },
                "description_label" to { descriptionLabel },
                "makers_label" to { makersLabel },
                "reminder_label" to { reminder },
                "episode_label" to { episodesLabel },
                "more_episodes_label" to { moreEpisodesLabel },
                "more_like_this_label" to { moreLikeThisLabel },
                "more_info_label" to { moreInfoLabel },
                "trailer_text" to { trailerLabel },
                "playing_in_label" to { playingInLabel },
                "playing_in_pip_label" to { playingInBoldLabel },
                "watch_now_label_localized" to { play },
                "reminder_on" to { reminderOn },
                "reminder_off" to { reminderOff }
        )
    }

    companion object Companion {

        /**
         * One id serves as the lookup key in get and as the value name returns, so changing it
         * changes both.
         */
        private const val MODULE_ID = "Detailscreen"

        @JvmStatic
        @JvmOverloads
        fun get(context: Context = AppContext.context): HaloDetailScreenModule =
                HaloBaseModule.resolve(context, MODULE_ID) { HaloDetailScreenModule() } as HaloDetailScreenModule
    }

    override fun name(): String {
        return MODULE_ID
    }
}
