package nl.briberel.halo.dtos.modules

import android.content.Context
import android.graphics.Color
import androidx.annotation.Keep
import app.halo.core.AppContext
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.briberel.halo.dtos.modules.base.HaloBaseModule
import nl.briberel.halo.factories.ColorField

/**
 * Missing keys keep white button text and a 5000 ms (5 second) duration; duration has no color
 * qualifier, so it is read as a plain number.
 */
@JsonClass(generateAdapter = true)
@Keep
data class HaloGenericSnackbarModule(
    @Json(name = "button_text_color") @ColorField val buttonTextColor: Int = Color.WHITE,
    @Json(name = "duration_ms") val duration: Int = 5000,
) : HaloBaseModule() {

    companion object {
        /**
         * Used both as the key passed to resolve and as name().
         */
        private const val MODULE_ID = "SnackbarModule"

        @JvmStatic
        @JvmOverloads
        fun get(context: Context = AppContext.context): HaloGenericSnackbarModule {
            // Falls back to a module with default values when none is stored
            return HaloBaseModule.resolve(context, MODULE_ID) { HaloGenericSnackbarModule() } as HaloGenericSnackbarModule
        }
    }

    override fun name() = MODULE_ID
}
