/*
 * An image view that shows the glow drawable pinned to its top-left by FIT_START, and takes itself
 * out of layout entirely when the glow feature is turned off.
 */
package nl.briberel.app.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import app.core.client.util.extensions.isGlowEnabled
import com.telfort.mobile.android.R
import androidx.core.content.ContextCompat

class KGlow : AppCompatImageView {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.kpn_glow))
        scaleType = ImageView.ScaleType.FIT_START
        updateVisibility()
    }

    /**
     * This only ever hides the view and runs once from the constructor, so the glow flag is read a
     * single time per instance.
     */
    private fun updateVisibility() {
        if (!isGlowEnabled()) {
            visibility = GONE
        }
    }
}
