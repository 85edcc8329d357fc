/*
 * Converts between px and dp using the system display density. The Int versions truncate toward
 * zero, so 3 px at density 2.0 gives 1 dp.
 */
package app.parental.util

import android.content.res.Resources

object DensityUtils {
    @JvmStatic fun pxToDp(px: Int): Int {
        val resources = Resources.getSystem()
        return (px / resources.displayMetrics.density).toInt()
    }

    @JvmStatic fun dpToPxFloat(dp: Float): Float {
        val resources = Resources.getSystem()
        return dp * resources.displayMetrics.density
    }

    @JvmStatic fun dpToPx(dp: Int): Int {
        val resources = Resources.getSystem()
        return (dp * resources.displayMetrics.density).toInt()
    }
}
