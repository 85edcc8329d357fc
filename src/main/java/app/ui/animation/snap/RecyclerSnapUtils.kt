package app.ui.animation.snap

import android.view.View
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Attaches a snap helper to a list: type 0 settles the nearest child in the centre, any other type
 * settles it against the list's start edge (padding included).
 */
object RecyclerSnapUtils {

    fun attachSnapHelper(recyclerView: RecyclerView, type: Int) {
        // A list keeps the first helper it was given; attaching another would throw.
        if (recyclerView.onFlingListener != null) return
        (if (type == 0) LinearSnapHelper() else StartSnapHelper()).attachToRecyclerView(recyclerView)
    }

    private class StartSnapHelper : LinearSnapHelper() {
        override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
            val helper = helper(layoutManager)
            val distance = helper.getDecoratedStart(targetView) - helper.startAfterPadding
            return if (layoutManager.canScrollHorizontally()) intArrayOf(distance, 0) else intArrayOf(0, distance)
        }

        override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
            val helper = helper(layoutManager)
            // The child whose start lies nearest to the list's start edge.
            return (0 until layoutManager.childCount).mapNotNull { layoutManager.getChildAt(it) }
                .minByOrNull { Math.abs(helper.getDecoratedStart(it) - helper.startAfterPadding) }
        }

        private fun helper(layoutManager: RecyclerView.LayoutManager) =
            if (layoutManager.canScrollHorizontally()) OrientationHelper.createHorizontalHelper(layoutManager)
            else OrientationHelper.createVerticalHelper(layoutManager)
    }
}

fun RecyclerView.attachSnapHelper(type: Int) = RecyclerSnapUtils.attachSnapHelper(this, type)
