/*
 * Holds the feedback dialog texts, images and timing of one module as a Moshi-parsed data class,
 * where each property reads the JSON key named in its @Json annotation and keeps its default when
 * that key is absent. The class extends HaloBaseModule by supplying a key-to-value map and a name
 * through its overrides. The companion get obtains an instance by passing a context, the module id
 * and an all-default factory to HaloBaseModule.resolve.
 */
package nl.briberel.halo.dtos.modules

import android.content.Context
import androidx.annotation.Keep
import app.halo.core.AppContext
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.briberel.halo.dtos.modules.base.HaloBaseModule
import nl.briberel.halo.factories.LocalizedField

@Keep
@JsonClass(generateAdapter = true)
data class HaloFeedbackModule(
    @Json(name = "android_feedback_dialog_title")
    @LocalizedField val titleText: String = "",
    @Json(name = "android_feedback_dialog_text")
    @LocalizedField val bodyText: String = "",
    @Json(name = "android_feedback_dialog_positive_button")
    @LocalizedField val positiveButtonText: String = "",
    @Json(name = "android_feedback_dialog_negative_button")
    @LocalizedField val negativeButtonText: String = "",
    @Json(name = "android_feedback_days_between")
    val daysBetweenDialogs: Int = -1,
    @Json(name = "confirm_feedback_cancel_button_title")
    @LocalizedField val badFeedbackCancelTitle: String = "",
    @Json(name = "confirm_feedback_negative_agree_button_title")
    @LocalizedField val badFeedbackOkTitle: String = "",
    @Json(name = "confirm_feedback_negative_image")
    val badFeedbackImage: String = "",
    @Json(name = "confirm_feedback_negative_subtitle")
    @LocalizedField val badFeedbackSubtitle: String = "",
    @Json(name = "confirm_feedback_negative_title")
    @LocalizedField val badFeedbackTitle: String = "",
    @Json(name = "confirm_feedback_positive_agree_button_title")
    @LocalizedField val goodFeedbackOkTitle: String = "",
    @Json(name = "confirm_feedback_positive_image")
    val goodFeedbackImage: String = "",
    @Json(name = "confirm_feedback_positive_subtitle")
    @LocalizedField val goodFeedbackSubtitle: String = "",
    @Json(name = "confirm_feedback_positive_title")
    @LocalizedField val goodFeedbackTitle: String = "",
    @Json(name = "give_feedback_header_image")
    val headerImage: String = "",
    @Json(name = "give_feedback_title")
    @LocalizedField val title: String = "",
    @Json(name = "positive_feedback_option_text")
    @LocalizedField val goodFeedback: String = "",
    @Json(name = "negative_feedback_option_text")
    @LocalizedField val badFeedback: String = "",
) : HaloBaseModule() {


    // Returns 15 of the 18 properties keyed by their JSON names; the three image fields are left
    // out. Each value is a lambda, so the property is read only when that lambda is invoked.
    override fun comparisonFields(): Map<String, () -> String> {
        // daysBetweenDialogs, the only Int, is turned into text here, so its default yields "-1".
        return mapOf(
            "android_feedback_dialog_title" to { titleText },
            "android_feedback_dialog_text" to { bodyText },
            "android_feedback_dialog_positive_button" to { positiveButtonText },
            "android_feedback_dialog_negative_button" to { negativeButtonText },
            "android_feedback_days_between" to { daysBetweenDialogs.toString() },
            "positive_feedback_option_text" to { goodFeedback },
            "negative_feedback_option_text" to { badFeedback },
            "give_feedback_title" to { title },
            "confirm_feedback_cancel_button_title" to { badFeedbackCancelTitle },
            "confirm_feedback_negative_agree_button_title" to { badFeedbackOkTitle },
            "confirm_feedback_negative_title" to { badFeedbackTitle },
            "confirm_feedback_negative_subtitle" to { badFeedbackSubtitle },
            "confirm_feedback_positive_agree_button_title" to { goodFeedbackOkTitle },
            "confirm_feedback_positive_title" to { goodFeedbackTitle },
            "confirm_feedback_positive_subtitle" to { goodFeedbackSubtitle },
        )
    }

    // Returns the same string as MODULE_ID.
    override fun name(): String = "FeedbackModule"

    companion object {
        /**
         * The id that get passes to HaloBaseModule.resolve.
         */
        private const val MODULE_ID = "FeedbackModule"

        @JvmStatic
        @JvmOverloads
        fun get(context: Context = AppContext.context): HaloFeedbackModule {
            // The lambda builds an all-default module for resolve to use. The cast throws
            // ClassCastException if resolve returns another type for this id.
            return HaloBaseModule.resolve(context, MODULE_ID, { HaloFeedbackModule() }) as HaloFeedbackModule
        }
    }
}
