/*
 * Horizontal spacing for a RecyclerView list: each item gets spacing on its left except the first,
 * which gets startEdge, and only the last item gets endEdge on its right, while top and bottom
 * stay zero.
 */
package app.mood.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class SpacingItemDecoration(
    private val spacing: Int,
    private val startEdge: Int,
    private val endEdge: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Last adapter position, so with 5 items only position 4 receives endEdge.
        val count = state.itemCount - 1

        outRect.left = when (parent.getChildAdapterPosition(view)) {
            0 -> startEdge
            else -> spacing
        }

        outRect.bottom = 0
        outRect.top = 0
        outRect.right = when (parent.getChildAdapterPosition(view)) {
            count -> endEdge
            else -> 0
        }

    }

}
