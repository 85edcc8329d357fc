/*
 * A progress bar whose indeterminate spinner is tinted, at construction, with the loading colour
 * from the global configuration module.
 */
package nl.briberel.app.views

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.widget.ProgressBar
import nl.briberel.halo.dtos.modules.HaloGlobalConfigModule

class KSpinner : ProgressBar {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // SRC_IN keeps the drawable's shape and alpha but paints its visible pixels in the
        // configured colour.
        indeterminateDrawable.colorFilter = PorterDuffColorFilter(
            HaloGlobalConfigModule.get().loadingSpinnerColor,
            PorterDuff.Mode.SRC_IN
        )
    }
}
