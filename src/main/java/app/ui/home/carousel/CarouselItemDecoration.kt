/*
 * Adds vertical spacing to list items: 8 dp below every item and 8 dp above only the item at
 * adapter position 0, so the first item is not flush with the top.
 */
package app.ui.home.carousel

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.parental.util.DensityUtils

class CarouselItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == 0) {
            outRect.top = DensityUtils.dpToPx(8)
        }
        outRect.bottom = DensityUtils.dpToPx(8)
    }
}
