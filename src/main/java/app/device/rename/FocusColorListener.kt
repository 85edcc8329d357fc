/*
 * Tints a view's background with one configured colour while it has focus and another once it
 * loses it; mutate keeps the tint off other views that share the drawable.
 */
package app.device.rename

import android.graphics.PorterDuff
import android.view.View
import nl.briberel.halo.dtos.modules.HaloGlobalConfigModule

object FocusColorListener: View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if(hasFocus) {
            v.background.mutate().setColorFilter(HaloGlobalConfigModule.get().loadingSpinnerColor, PorterDuff.Mode.SRC_ATOP)
        } else {
            v.background.mutate().setColorFilter(HaloGlobalConfigModule.get().tabbarInactiveColor, PorterDuff.Mode.SRC_ATOP)
        }
    }
}
