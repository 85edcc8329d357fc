/*
 * Spaces menu items 32 dp from both sides and 24 dp above each item, and adds 24 dp below only the
 * last item so the list ends with the same gap it starts with.
 */
package app.kids.grid

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.parental.util.DensityUtils

class MenuItemDecoration : RecyclerView.ItemDecoration(){

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position: Int = parent.getChildAdapterPosition(view)
        val itemCount: Int = parent.adapter?.itemCount ?: 0

        outRect.left = DensityUtils.dpToPx(32)
        outRect.right = DensityUtils.dpToPx(32)

        outRect.top = DensityUtils.dpToPx(24)
        if (position == itemCount-1){
            outRect.bottom = DensityUtils.dpToPx(24)
        }
    }
}
