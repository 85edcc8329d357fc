/*
 * Holds three localized labels and three color values for the module stored under the id
 * KidsEquationModule, all read through HaloBaseModule.resolve with a factory that builds a
 * default-valued instance.
 */
package nl.briberel.halo.dtos.modules

import android.content.Context
import androidx.annotation.Keep
import app.halo.core.AppContext
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.briberel.halo.dtos.modules.base.HaloBaseModule
import nl.briberel.halo.factories.ColorField
import nl.briberel.halo.factories.LocalizedField

/**
 * Every constructor parameter has a default, so a missing JSON key or a missing stored module
 * yields empty strings and -1 colors.
 */
@Keep
@JsonClass(generateAdapter = true)
data class HaloEquationModule(
    @Json(name = "ok_button_label")  @LocalizedField val confirmButton: String = "",
    @Json(name = "back_button_label")  @LocalizedField val cancelButton: String = "",
    @Json(name = "answer_textfield_placeholder")  @LocalizedField val hint: String = "",
    @Json(name = "ok_button_color")  @ColorField val okButtonColor: Int = -1,
    @Json(name = "answer_textfield_selected_underline_color")  @ColorField val selectedUnderlineColor: Int = -1,
    @Json(name = "answer_textfield_unselected_underline_color")  @ColorField val unselectedUnderlineColor: Int = -1,
) : HaloBaseModule() {
    companion object {
        /**
         * Key passed to HaloBaseModule.resolve to find the stored module.
         */
        private const val MODULE_ID = "KidsEquationModule"

        // Falls back to a module with default values when none is stored
        @JvmStatic
        @JvmOverloads
        fun get(context: Context = AppContext.context): HaloEquationModule =
            HaloBaseModule.resolve(context, MODULE_ID) { HaloEquationModule() } as HaloEquationModule
    }

    /**
     * Returns the same text as MODULE_ID, so changing one without the other makes the two
     * identifiers differ.
     */
    override fun name() = "KidsEquationModule"

    /**
     * Maps each localized label's JSON key to a lambda that reads its current value; the three
     * color fields are left out of this map.
     */
    override fun comparisonFields() = mapOf(
        "ok_button_label" to { confirmButton },
        "back_button_label" to { cancelButton },
        "answer_textfield_placeholder" to { hint },
    )
}
