package nl.briberel.halo.dtos.modules

import android.content.Context
import androidx.annotation.Keep
import app.halo.core.AppContext
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.briberel.halo.dtos.modules.base.HaloBaseModule
import nl.briberel.halo.dtos.modules.core.HaloErrorModule

@Keep
@JsonClass(generateAdapter = true)
data class HaloSplashScreenModule(
    @Json(name = "error_list")
    val errorList: List<HaloErrorModule> = emptyList(),
) : HaloBaseModule() {
    override fun name(): String = MODULE_ID

    companion object {
        /**
         * The same id serves as name() and as the key passed to resolve.
         */
        private const val MODULE_ID = "SplashModule"

        @JvmStatic
        fun get(): HaloSplashScreenModule {
            return fromContext()
        }

        @JvmStatic
        fun get(context: Context): HaloSplashScreenModule {
            return fromContext(context)
        }

        fun fromContext(context: Context = AppContext.context): HaloSplashScreenModule {
            // The cast throws ClassCastException if resolve yields another module type for this id.
            return HaloBaseModule.resolve(context, MODULE_ID) { HaloSplashScreenModule() } as HaloSplashScreenModule
        }
    }
}
