package app.intro

import android.content.Context
import androidx.annotation.IdRes
import app.ui.animation.boolean as getBoolean

/**
 * Each constant holds a boolean resource id that decides whether its overlay is shown.
 */
enum class IntroductionOverlayType(@IdRes private val id: Int) {
    CUSTOM_INTRODUCTION_OVERLAY(IntroIds.customOverlay);

    /**
     * @return the boolean resource value stored for this introduction overlay.
     */
    fun isAvailable(context: Context): Boolean {
        return context.getBoolean(id)
    }
}
