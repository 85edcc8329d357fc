/*
 * Describes the Telsarex page module as an immutable value read from JSON under its @Json key
 * names, with a default for each key left out. It plugs into HaloBaseModule by supplying a name
 * and a set of fields to compare. Its companion hands callers an instance through
 * HaloBaseModule.resolve, which receives a factory for a default-constructed instance.
 */
package nl.briberel.halo.dtos.modules

import android.content.Context
import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.briberel.halo.dtos.modules.base.HaloBaseModule
import nl.briberel.halo.dtos.modules.core.HaloErrorModule
import nl.briberel.halo.factories.ColorField
import nl.briberel.halo.factories.LocalizedField
import app.halo.core.AppContext

@JsonClass(generateAdapter = true)
@Keep
data class HaloTelsarexModule(
    @Json(name = "page_id")
    @LocalizedField
    val page: String = "12129",
    @Json(name = "hero_transition_time")
    val heroTransitionTime: Int = -1,
    @Json(name = "error_list")
    val errorList: List<HaloErrorModule> = emptyList(),
    @Json(name = "watch_all_label_multi-language")
    @LocalizedField
    val watchAllTitle: String = "",
    @Json(name = "watchall_tint")
    @ColorField
    val watchAllTint: Int = -1
) : HaloBaseModule() {
    /**
     * Only three of the five properties are listed, so errorList and watchAllTint are absent from
     * this map. Each lambda reads its property when it is invoked, and heroTransitionTime is
     * turned into a string.
     */
    override fun comparisonFields(): Map<String, () -> String?> = mapOf(
        "page_id" to { page },
        "hero_transition_time" to { heroTransitionTime.toString() },
        "watch_all_label_multi-language" to { watchAllTitle }
    )

    override fun name(): String = MODULE_ID

    companion object {
        private const val MODULE_ID = "TelsarexModule"

        /**
         * Both overloads go through create. This one relies on create's default context,
         * AppContext.context.
         */
        @JvmStatic
        fun get() = create()

        @JvmStatic
        fun get(context: Context) = create(context)


        /**
         * Delegates to HaloBaseModule.resolve with MODULE_ID and a factory for the all-defaults
         * instance. The cast throws ClassCastException if any other type is returned.
         */
        fun create(context: Context = AppContext.context): HaloTelsarexModule {
            return HaloBaseModule.resolve(context, MODULE_ID) {
                HaloTelsarexModule()
            } as HaloTelsarexModule
        }
    }
}
