/*
 * Declares the dialog settings module: four localized button labels and two colors, each with a
 * default value, read from JSON through the annotated qualifiers. Callers get an instance from
 * get, which passes the shared module id and a default factory to HaloBaseModule.resolve and casts
 * the result.
 */
package nl.briberel.halo.dtos.modules

import android.content.Context
import androidx.annotation.Keep
import app.halo.core.AppContext
import app.halo.core.parseColor
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.briberel.halo.dtos.modules.base.HaloBaseModule
import nl.briberel.halo.factories.ColorField
import nl.briberel.halo.factories.LocalizedField

/**
 * Any field missing from the JSON keeps the default written here; the color defaults are computed
 * by parseColor each time an instance is built.
 */
@JsonClass(generateAdapter = true)
@Keep
data class HaloGenericDialogModule(
    @Json(name = "cancel") @LocalizedField val cancel: String = "Annuleren",
    @Json(name = "no") @LocalizedField val no: String = "Nee",
    @Json(name = "yes") @LocalizedField val yes: String = "Ja",
    @Json(name = "ok") @LocalizedField val ok: String = "Ok",
    @Json(name = "positive_button_background_color") @ColorField val positiveButtonBackgroundColor: Int = "#0099FF".parseColor(),
    @Json(name = "positive_button_font_color") @ColorField val positiveButtonFontColor: Int = "#F3F3F3".parseColor(),
) : HaloBaseModule() {

    companion object {
        /**
         * Used both as the key passed to resolve and as name(), so the two always agree.
         */
        private const val MODULE_ID = "DialogModule"

        @JvmStatic
        @JvmOverloads
        fun get(context: Context = AppContext.context): HaloGenericDialogModule {
            // Falls back to a module with default values when none is stored
            return HaloBaseModule.resolve(context, MODULE_ID) { HaloGenericDialogModule() } as HaloGenericDialogModule
        }
    }

    override fun name() = MODULE_ID
}
