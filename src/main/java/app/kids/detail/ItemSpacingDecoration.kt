package app.kids.detail

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Applies an empty space to the bottom of every item inside the kids detail list.
 *
 * @param spacing Size of spacing at the bottom of each item except the first one, which gets a
 * fixed spacing of 2.
 */
class ItemSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    /**
     * Sets the bottom offset of the item, [spacing] for all but the first item
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Offsets are in pixels, so the fixed 2 is not scaled for screen density.
        outRect.bottom = if (parent.getChildAdapterPosition(view) != 0) spacing else 2
    }
}
