package nl.briberel.halo.dtos.modules

import android.content.Context
import android.graphics.Color
import androidx.annotation.Keep
import app.halo.core.AppContext
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.briberel.halo.dtos.modules.base.HaloBaseModule
import nl.briberel.halo.factories.ColorField
import nl.briberel.halo.factories.LocalizedField

/**
 * @property [inputPlaceholder] Placeholder text for empty text input field
 * @property [dividerLineColor] Color of the divider line
 * @property [checkmarkColor] Color of the checkmark icon
 */
@JsonClass(generateAdapter = true)
@Keep
data class HaloChannelScreenModule(
    @Json(name = "input_placeholder_text") @LocalizedField
    val inputPlaceholder: String = "",
    @Json(name = "divider_line_color") @ColorField
    val dividerLineColor: Int = Color.WHITE,
    @Json(name = "checkmark_color") @ColorField
    val checkmarkColor: Int = Color.WHITE
) : HaloBaseModule() {
    /**
     * Only the placeholder text is listed. The two colours are left out of this map.
     */
    override fun comparisonFields(): Map<String, () -> String> {
        return mapOf(
            "input_placeholder_text" to { inputPlaceholder }
        )
    }

    override fun name() = MODULE_ID

    companion object {
        /**
         * A single constant serves as both name() and the key passed to resolve, so the two
         * cannot drift apart.
         */
        private const val MODULE_ID = "ChannelModule"

        /**
         * Convenience alias for getModule
         */
        @JvmStatic
        @JvmOverloads
        fun get(context: Context = AppContext.context): HaloChannelScreenModule {
            return getModule(context)
        }

        /**
         * Get a module of type [HaloChannelScreenModule]
         *
         * @return The [HaloChannelScreenModule] module.
         */
        fun getModule(context: Context = AppContext.context): HaloChannelScreenModule {
            // The cast assumes resolve returns a HaloChannelScreenModule for this ID. Any other
            // type throws ClassCastException.
            return HaloBaseModule.resolve(context, MODULE_ID) { HaloChannelScreenModule() }
                as HaloChannelScreenModule
        }
    }
}
