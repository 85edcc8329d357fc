/*
 * Holds the login screen's settings as read from JSON: colors, localized labels, a recovery URL
 * and a list of error modules. Any key missing from the JSON falls back to a default: white for
 * colors, an empty string for text, and an empty list for errors. Callers get an instance through
 * the companion's get. It asks HaloBaseModule.resolve for the module under MODULE_ID and supplies
 * a factory that builds an all-defaults instance.
 */
package nl.briberel.halo.dtos.modules

import android.content.Context
import android.graphics.Color
import androidx.annotation.Keep
import app.halo.core.AppContext
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.briberel.halo.dtos.modules.base.HaloBaseModule
import nl.briberel.halo.dtos.modules.core.HaloErrorModule
import nl.briberel.halo.factories.ColorField
import nl.briberel.halo.factories.LocalizedField

/**
 * Setting generateAdapter to true makes Moshi generate the adapter at compile time, and that
 * adapter applies the Kotlin defaults for absent keys. Keep stops code shrinking from removing or
 * renaming the class.
 */
@JsonClass(generateAdapter = true)
@Keep
data class HaloLoginScreenModule(
    @Json(name = "checkmark_color") @ColorField
    val checkmarkColor: Int = Color.WHITE,
    @Json(name = "focused_field_indicator_color") @ColorField
    val focusedIndicatorColor: Int = Color.WHITE,
    @Json(name = "unfocused_field_indicator_color") @ColorField
    val unfocusedIndicatorColor: Int = Color.WHITE,
    @Json(name = "placeholder_pin_label") @LocalizedField
    val placeholderPinLabel: String = "",
    @Json(name = "placeholder_tan_label") @LocalizedField
    val placeholderTanLabel: String = "",
    @Json(name = "save_credentials_label") @LocalizedField
    val saveCredentialsLabel: String = "",
    @Json(name = "submit_button_active_color") @ColorField
    val submitButtonActiveColor: Int = Color.WHITE,
    @Json(name = "title_label") @LocalizedField
    val titleLabel: String = "",
    @Json(name = "submit_button_label") @LocalizedField
    val submitButtonLabel: String = "",
    @Json(name = "forgot_credentials_label") @LocalizedField
    val forgotCredentialsLabel: String = "",
    @Json(name = "forgot_data_url")
    val forgotCredentialsUrl: String = "",
    @Json(name = "placeholder_password_label") @LocalizedField
    val placeholderPasswordLabel: String = "",
    @Json(name = "placeholder_email_label") @LocalizedField
    val placeholderEmailLabel: String = "",
    @Json(name = "kpnid_title_label") @LocalizedField
    val kpnIdTitleLabel: String = "",
    @Json(name = "email_invalid_error_label") @LocalizedField
    val emailInvalidErrorLabel: String = "",
    @Json(name = "email_invalid_error_color") @ColorField
    val emailInvalidErrorColor: Int = Color.WHITE,
    @Json(name = "gdpr_title") @LocalizedField
    val gdprTitle: String = "",
    @Json(name = "gdpr_description") @LocalizedField
    val gdprDescription: String = "",
    @Json(name = "error_list")
    val errorList: List<HaloErrorModule> = emptyList()
) : HaloBaseModule() {
    // Only six of the localized labels are listed; the colors, the URL, the GDPR and email texts
    // and errorList are left out. Each key repeats its property's @Json name, so a rename must
    // change both places. The lambdas read the property when they are called, not when the map is
    // built.
    override fun comparisonFields(): Map<String, () -> String> = mapOf(
        "placeholder_pin_label" to { placeholderPinLabel },
        "placeholder_tan_label" to { placeholderTanLabel },
        "title_label" to { titleLabel },
        "submit_button_label" to { submitButtonLabel },
        "forgot_credentials_label" to { forgotCredentialsLabel },
        "save_credentials_label" to { saveCredentialsLabel }
    )

    // Returns the same constant that get passes to resolve.
    override fun name(): String = MODULE_ID

    // The factory passed to resolve builds an instance in which every field takes its default.
    companion object {
        /**
         * Serves both as name() and as the lookup key passed to resolve, so both change together.
         */
        private const val MODULE_ID = "LoginModule"

        /**
         * JvmStatic and JvmOverloads give Java callers get() and get(context). The cast throws if
         * resolve returns another module type.
         */
        @JvmStatic
        @JvmOverloads
        fun get(context: Context = AppContext.context): HaloLoginScreenModule =
            HaloBaseModule.resolve(context, MODULE_ID) { HaloLoginScreenModule() } as HaloLoginScreenModule
    }
}
