package app.tv.ui.epg.timeline

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Pads the timeline by half its width at both ends, so the scroll offset is the pixel under the
 * middle of the screen and the first and last times can reach it.
 */
class TimelineItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == 0) outRect.left = parent.width / 2
        if (position == state.itemCount - 1) outRect.right = parent.width / 2
    }
}
