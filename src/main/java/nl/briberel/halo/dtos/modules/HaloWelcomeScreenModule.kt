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
 * ## This class represents the welcome screen module.
 *
 * @param loginButton The login button text.
 * @param lookAroundButton The look around button text.
 * @param paragraphText The paragraph text.
 * @param titleLabel The title of screen.
 *
 * @see MODULE_ID
 */
@JsonClass(generateAdapter = true)
@Keep
data class HaloWelcomeScreenModule(

    @Json(name = "login_button")
    @LocalizedField val loginButton: String = "",

    @Json(name = "login_button_color")
    @ColorField val loginButtonColor: Int = -1,

    @Json(name = "login_button_text_color")
    @ColorField val loginButtonTextColor: Int = -1,

    @Json(name = "look_around_button")
    @LocalizedField val lookAroundButton: String = "",

    @Json(name = "paragraph_text")
    @LocalizedField val paragraphText: String = "",

    @Json(name = "title_label")
    @LocalizedField val titleLabel: String = ""

) : HaloBaseModule() {

    companion object {

        /**
         * Used both as the key for resolve and as name(), so changing it changes which stored
         * module is loaded.
         */
        private const val MODULE_ID = "WelcomeModule"

        /**
         * The staticGet method to retrieve HaloWelcomeScreenModule using
         * application context.
         *
         * @return HaloWelcomeScreenModule
         */
        @JvmStatic
        fun get(): HaloWelcomeScreenModule {
            // Uses AppContext.context so callers need no Context of their own.
            return get(AppContext.context)
        }

        /**
         * The staticGet method to retrieve HaloWelcomeScreenModule.
         *
         * @param context The Context used to load the module.
         * @return HaloWelcomeScreenModule or newly HaloWelcomeScreenModule().
         */
        @JvmStatic
        fun get(context: Context): HaloWelcomeScreenModule {
            // The lambda supplies an instance with empty strings and -1 colors. The cast throws if
            // resolve returns a different type.
            return HaloBaseModule.resolve(context, MODULE_ID) { HaloWelcomeScreenModule() } as HaloWelcomeScreenModule
        }
    }

    /**
     * Only the four localized texts are compared; the two colors are left out. Values are read
     * when each lambda runs, not when the map is built.
     */
    override fun comparisonFields(): Map<String, () -> String> {
        return mapOf(
            "login_button" to { loginButton },
            "look_around_button" to { lookAroundButton },
            "paragraph_text" to { paragraphText },
            "title_label" to { titleLabel }
        )
    }

    override fun name(): String {
        return MODULE_ID
    }
}
