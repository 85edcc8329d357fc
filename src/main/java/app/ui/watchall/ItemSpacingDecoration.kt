/*
 * Adds spacing between items laid out in spanCount columns, reading the pixel size from a
 * dimension resource on every call and splitting it across each row's items so that all columns
 * stay the same width.
 */
package app.ui.watchall

import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

class ItemSpacingDecoration(private val spanCount: Int,
                            @DimenRes private val spacingRes: Int
) : RecyclerView.ItemDecoration() {
  /**
   * With 12px spacing and 3 columns, spacingPerItem is 4: column 0 gets left 0 and right 8, column
   * 1 gets 4 and 4, column 2 gets 8 and 0. Each item loses 8px in total, and every item gets the
   * full spacing below it.
   */
  override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
    val itemPosition = parent.getChildAdapterPosition(view)
    val itemCount = state.itemCount
    // Nothing is offset for a view that has no adapter position yet, or when the adapter is empty.
    if (itemPosition == RecyclerView.NO_POSITION || itemCount == 0) {
      return
    }

    val spacing = view.context.resources.getDimensionPixelSize(spacingRes)
    val spacingPerItem = spacing / spanCount
    val column = itemPosition % spanCount

    outRect.left = column * spacingPerItem
    outRect.right = spacing - spacingPerItem * (column + 1)
    outRect.bottom = spacing
  }
}
