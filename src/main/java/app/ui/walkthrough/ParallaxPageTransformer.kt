/*
 * Shifts chosen child views of each ViewPager2 page sideways by a fraction of the page's swipe
 * offset, which gives a parallax effect. Callers register ParallaxInfo entries through the
 * chainable addInfo. transformPage applies every entry to each page whose position is at most 1. A
 * positive position uses the forward divisor, and zero or negative uses the backward one.
 */
package app.ui.walkthrough

import android.view.View
import androidx.annotation.IdRes
import androidx.viewpager2.widget.ViewPager2

class ParallaxPageTransformer : ViewPager2.PageTransformer {
    private val transformInfos = arrayListOf<ParallaxInfo>()

    override fun transformPage(page: View, position: Float) {
        val pageWidth = page.width

        // Only pages more than one width to the right are skipped; there is no lower bound.
        if (position <= 1) {
            transformInfos.forEach {
                applyTranslation(page, position, pageWidth, it, position > 0)
            }
        }
    }

    fun addInfo(viewInfo: ParallaxInfo): ParallaxPageTransformer {
        transformInfos.add(viewInfo)
        return this
    }

    private fun applyTranslation(
        page: View,
        pagePosition: Float,
        pageWidth: Int,
        info: ParallaxInfo,
        isGoingForward: Boolean
    ) {
        if (info.isValid && page.findViewById<View?>(info.viewId) != null) {
            val parallaxView = page.findViewById<View?>(info.viewId)
            if (isGoingForward && !info.isSkipForward) {
                // With width 1080, divisor 2 and position 0.5, translationX becomes 270.
                parallaxView?.translationX = pagePosition * (pageWidth / info.forwardDivisor)
            } else if (!isGoingForward && !info.isSkipBackward) {
                parallaxView?.translationX = pagePosition * (pageWidth / info.backwardDivisor)
            }
        }
    }

    class ParallaxInfo(
        @IdRes val viewId: Int,
        val forwardDivisor: Float,
        val backwardDivisor: Float
    ) {
        /**
         * Zero divisors are rejected so neither division runs with zero, and -1 marks an unset
         * view id.
         */
        val isValid = forwardDivisor != 0f && backwardDivisor != 0f && viewId != -1
        val isSkipForward = forwardDivisor == SKIP_DIVISOR
        val isSkipBackward = backwardDivisor == SKIP_DIVISOR

        companion object {
            // Divisor value that turns off the translation in that direction
            private const val SKIP_DIVISOR = -101.1986f
        }
    }
}
