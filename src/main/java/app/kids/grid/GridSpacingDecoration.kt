package app.kids.grid

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * An [RecyclerView.ItemDecoration] that adds spacing above the rows of a [RecyclerView] and below its last row
 */
class GridSpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        // With no adapter the count falls back to 1, so only position 0 can count as the last row.
        val totalItemCount =
            parent.adapter?.itemCount ?: 1
        // Rows get 16 above them, and the last row gets 32 below, ending the grid with a wider
        // gap.
        val halfSpacing = 16

        /**
         * Add spacing above the row.
         * The first row gets no spacing, to prevent excess spacing on top of the grid.
         */
        if (position != 0) {
            outRect.top = halfSpacing
        }

        /**
         * Add spacing below the row.
         * Only the last row gets spacing below it.
         */
        if (totalItemCount == position + 1) {
            outRect.bottom = (halfSpacing * 2)
        }
    }

}
