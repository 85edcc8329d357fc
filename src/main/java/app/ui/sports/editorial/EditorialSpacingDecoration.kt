/*
 * Sets each row's side and top insets from two things: whether the device is a tablet and whether
 * the hasEditorial callback says an editorial row is shown. On a tablet, every row except row 0
 * gets the sports_editorial_margin on both sides. Row 0 gets that side margin only when no
 * editorial is shown, and only then does it get a top offset. The bottom offset is always zero.
 */
package app.ui.sports.editorial

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.DeviceInfo
import com.telfort.mobile.android.R

class EditorialSpacingDecoration(private val hasEditorial: () -> Boolean) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Read once per call, so all decisions for this view use the same answer even if the
        // callback's state changes.
        val showsEditorial = hasEditorial()
        when (parent.getChildAdapterPosition(view)) {
            // Row 0 is the editorial carousel when one is shown. On a tablet with editorial it
            // stays full width while the rows below are inset.
            0 -> {

                if (DeviceInfo.isTablet() && !showsEditorial) {
                    parent.context.resources.getDimension(R.dimen.sports_editorial_margin).toInt().apply {
                        outRect.left = this
                        outRect.right = this
                    }
                } else {
                    0.apply {
                        outRect.left = this
                        outRect.right = this
                    }
                }
            }
            else -> {
                // Phones never get horizontal insets, whatever the position.
                if (!DeviceInfo.isTablet()) {
                    0.apply {
                        outRect.left = this
                        outRect.right = this
                    }
                } else {
                    parent.context.resources.getDimension(R.dimen.sports_editorial_margin).toInt().apply {
                        outRect.left = this
                        outRect.right = this
                    }
                }
            }
        }

        outRect.bottom = 0

        // Only row 0 with no editorial gets the no-editorial top margin. With editorial present,
        // row 0 is the carousel, which sets its own bottom margin in the adapter.
        outRect.top = when {
            !showsEditorial && parent.getChildAdapterPosition(view) == 0 && !showsEditorial -> parent.context.resources.getDimension(R.dimen.sports_margin_no_editorial_top).toInt()
            else -> 0
        }
    }
}
