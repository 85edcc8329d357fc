/*
 * A small horizontal bar whose size, margins and color come from one of two styles. The grey style
 * is applied on construction, and either style can be applied later, which replaces the layout
 * params.
 */
package app.ui.spacer

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat

import com.telfort.mobile.android.R

import app.parental.util.DensityUtils

class SpacerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        applyGreyStyle()
    }

    /**
     *  Update margins and backgroundcolor to produce default grey line of 2dp high.
     */
    fun applyGreyStyle() {
        updateMargins(false)
        setBackgroundColor(ContextCompat.getColor(context, R.color.grey))

    }

    private fun updateMargins(subtle: Boolean) {
        // The grey style gives a 16x2 dp bar with 2 dp margins on every side. The subtle style
        // gives a 16x4 dp bar with 2 dp side margins and no vertical margin.
        val verticalMargin = if (subtle) 0 else DensityUtils.dpToPx(2)
        val height = if (subtle) DensityUtils.dpToPx(4) else DensityUtils.dpToPx(2)
        val params = LinearLayoutCompat.LayoutParams(DensityUtils.dpToPx(16), height).apply {
            setMargins(DensityUtils.dpToPx(2), verticalMargin, DensityUtils.dpToPx(2), verticalMargin)
        }
        // Each style call swaps in new LinearLayoutCompat params.
        layoutParams = params
    }

    /**
     *  Update margins and backgroundcolor to produce subtle spacer of 4dp high without vertical margins.
     */
    fun applySubtleStyle() {
        updateMargins(true)
        setBackgroundColor(ContextCompat.getColor(context, R.color.subtle_grey))
    }
}
