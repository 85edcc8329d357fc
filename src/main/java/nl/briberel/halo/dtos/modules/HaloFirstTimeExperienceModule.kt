/*
 * Holds the text and image strings for the first-time introductions and the favourites and saved
 * hints, decoded from JSON by a Moshi-generated adapter, with each property mapped from one wire
 * key. The companion object obtains an instance by passing the module id and a no-argument
 * constructor lambda to resolve, then casts the result back to this class. comparisonFields
 * exposes the same properties to the base class as getters keyed by their JSON names, so the
 * property list, the @Json names and that map have to stay in step.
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
data class HaloFirstTimeExperienceModule(
    @Json(name = "android_introductions_catchup_landscape")
    val catchUpIntroductionImageTabletLandscape: String = "",

    @Json(name = "android_introductions_catchup_portrait")
    val catchUpIntroductionImageTabletPortrait: String = "",

    @Json(name = "android_introductions_catchup")
    val catchUpIntroductionImagePhone: String = "",

    @Json(name = "android_introductions_kids_image")
    val kidsIntroductionImageTablet: String = "",

    @Json(name = "android_introductions_startOver_image_phone")
    val startoverIntroductionImagePhone: String = "",

    @Json(name = "android_introductions_startOver_image_tablet")
    val startoverIntroductionImageTablet: String = "",

    @Json(name = "android_introductions_vod_image_landscape")
    val vodIntroductionImageTabletLandscape: String = "",

    @Json(name = "android_introductions_vod_image_portrait")
    val vodIntroductionImageTabletPortrait: String = "",

    @Json(name = "android_introductions_vod_image_phone")
    val vodIntroductionImagePhone: String = "",

    @Json(name = "introductions_catchUp_highlight")
    @LocalizedField
    val catchupIntroductionHighlight: String = "",

    @Json(name = "introductions_catchUp_text")
    @LocalizedField
    val catchupIntroductionText: String = "",

    @Json(name = "introductions_kids_highlight")
    @LocalizedField
    val kidsIntroductionHighlight: String = "",

    @Json(name = "introductions_kids_text")
    @LocalizedField
    val kidsIntroductionText: String = "",

    @Json(name = "introductions_startOver_highlight")
    @LocalizedField
    val startoverIntroductionHighlight: String = "",

    @Json(name = "introductions_startOver_text")
    @LocalizedField
    val startoverIntroductionText: String = "",

    @Json(name = "introductions_vod_highlight")
    @LocalizedField
    val vodIntroductionHighlight: String = "",

    @Json(name = "introductions_vod_text")
    @LocalizedField
    val vodIntroductionText: String = "",

    @Json(name = "introductions_skip_button_text")
    @LocalizedField
    val skip: String = "",

    @Json(name = "introductions_previous_button_text")
    @LocalizedField
    val previous: String = "",

    @Json(name = "introductions_next_button_text")
    @LocalizedField
    val next: String = "",

    @Json(name = "introductions_finished_button_text")
    @LocalizedField
    val finish: String = "",

    @Json(name = "favourites_FTE_description")
    @LocalizedField
    val favouritesFTEDescription: String = "",

    @Json(name = "favourites_FTE_title")
    @LocalizedField
    val favouritesFTETitle: String = "",

    @Json(name = "saved_FTE_title")
    @LocalizedField
    val savedFTETitle: String = "",

    @Json(name = "saved_FTE_description")
    @LocalizedField
    val savedFTEDescription: String = ""

) : HaloBaseModule() {
    // Returns the same id that load passes to resolve.
    override fun name(): String = MODULE_ID

    // Each call builds a new map with 25 entries, one for each property. A property added to the
    // constructor but not listed here is absent from the result. Each key repeats that property's
    // @Json name exactly, so renaming a wire key means editing it in both places.
    override fun comparisonFields(): Map<String, () -> String> {
        // mapOf keeps insertion order, so callers that iterate see images first, then introduction
        // texts and buttons, then the favourites and saved entries. All keys are distinct, so no
        // entry overwrites another.
        return mapOf(
            "android_introductions_catchup_landscape" to { catchUpIntroductionImageTabletLandscape },
            "android_introductions_catchup_portrait" to { catchUpIntroductionImageTabletPortrait },
            "android_introductions_catchup" to { catchUpIntroductionImagePhone },
            "android_introductions_kids_image" to { kidsIntroductionImageTablet },
            "android_introductions_startOver_image_phone" to { startoverIntroductionImagePhone },
            "android_introductions_startOver_image_tablet" to { startoverIntroductionImageTablet },
            "android_introductions_vod_image_landscape" to { vodIntroductionImageTabletLandscape },
            "android_introductions_vod_image_portrait" to { vodIntroductionImageTabletPortrait },
            "android_introductions_vod_image_phone" to { vodIntroductionImagePhone },

            "introductions_catchUp_highlight" to { catchupIntroductionHighlight },
            "introductions_catchUp_text" to { catchupIntroductionText },
            "introductions_kids_highlight" to { kidsIntroductionHighlight },
            "introductions_kids_text" to { kidsIntroductionText },
            "introductions_startOver_highlight" to { startoverIntroductionHighlight },
            "introductions_startOver_text" to { startoverIntroductionText },
            "introductions_vod_highlight" to { vodIntroductionHighlight },
            "introductions_vod_text" to { vodIntroductionText },
            "introductions_skip_button_text" to { skip },
            "introductions_previous_button_text" to { previous },
            "introductions_next_button_text" to { next },
            "introductions_finished_button_text" to { finish },

            "favourites_FTE_description" to { favouritesFTEDescription },
            "favourites_FTE_title" to { favouritesFTETitle },
            "saved_FTE_title" to { savedFTETitle },
            "saved_FTE_description" to { savedFTEDescription }
        )
    }

    // Both accessors lead to load, so each call path goes through the same resolve step with the
    // same id.
    companion object {
        /**
         * This single id is both the module name and the key passed to resolve, so changing it
         * changes both at once.
         */
        private const val MODULE_ID = "FirstTimeExperienceModule"

        /**
         * With no argument, load falls back to AppContext.context. JvmStatic lets Java callers
         * write HaloFirstTimeExperienceModule.get() without going through Companion.
         */
        @JvmStatic
        fun get(): HaloFirstTimeExperienceModule = load()

        /**
         * Use this overload when a specific Context has to reach resolve instead of the app-wide
         * AppContext.context.
         */
        @JvmStatic
        fun get(context: Context): HaloFirstTimeExperienceModule = load(context)

        /**
         * The lambda builds an instance with every field set to "", which the default parameters
         * allow. The cast throws ClassCastException if resolve returns any other module type.
         */
        fun load(
            context: Context = AppContext.context
        ): HaloFirstTimeExperienceModule =
            resolve(context, MODULE_ID, { HaloFirstTimeExperienceModule() }) as HaloFirstTimeExperienceModule
    }
}
