/*
 * Pads list items: both sides get the start-margin dimension when startAligned is true and nothing
 * otherwise, and only position zero gets a 20 dp top gap. For example, startAligned true at
 * position 0 gives left and right equal to that dimension, top 20 dp in pixels and bottom 0.
 */
package app.calralio

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.parental.util.DensityUtils
import com.telfort.mobile.android.R

class ItemSpacingDecoration(private val startAligned: Boolean) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        val itemPosition: Int = parent.getChildAdapterPosition(view)

        val borderMargin = parent.context.resources.getDimension(R.dimen.live_tv_toolbar_start_margin).toInt()

        val gridMargin = 0

        val left = if (startAligned) {
            borderMargin
        } else {
            gridMargin
        }
        val bottom = gridMargin
        // A view being removed reports NO_POSITION, so it gets no top gap.
        val top = if (itemPosition == 0) DensityUtils.dpToPx(20) else gridMargin
        val right = if (!startAligned) {
            gridMargin
        } else {
            borderMargin
        }

        outRect[left, top, right] = bottom
    }
}
