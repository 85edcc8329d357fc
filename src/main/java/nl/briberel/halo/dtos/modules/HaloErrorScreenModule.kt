/*
 * Holds an image reference, an icon color and two localized texts for the module stored under the
 * id ErrorScreen, looked up the same way as HaloEquationModule.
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
 * gifAnimationImage carries no qualifier, so it is read as a plain JSON string, unlike the
 * localized title and error.
 */
@Keep
@JsonClass(generateAdapter = true)
data class HaloErrorScreenModule (
    @Json(name = "gif_animation_image") val gifAnimationImage: String = "",
    @Json(name = "icon_color")  @ColorField val iconColor: Int = -1,
    @Json(name = "title_label")  @LocalizedField val title: String = "",
    @Json(name = "error_message") @LocalizedField   val error: String = "",
) : HaloBaseModule() {

    companion object {
        private const val MODULE_ID = "ErrorScreen"

        // Falls back to a module with default values when none is stored
        @JvmStatic
        @JvmOverloads
        fun get(context: Context = AppContext.context): HaloErrorScreenModule  =
            HaloBaseModule.resolve(context, MODULE_ID) { HaloErrorScreenModule() } as HaloErrorScreenModule
    }

    /**
     * Repeats the text of MODULE_ID.
     */
    override fun name() = "ErrorScreen"

    /**
     * Only the two localized texts are listed; the image and the icon color are left out.
     */
    override fun comparisonFields() = mapOf(
        "title_label" to { title },
        "error_message" to { error }
    )


}
