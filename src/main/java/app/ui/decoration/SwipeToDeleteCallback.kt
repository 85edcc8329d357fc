/*
 * Turns a left swipe on a RecyclerView row into a delete request and paints a colored delete
 * background with an icon while the row slides. ItemTouchHelper calls onChildDraw on each frame of
 * the swipe and onSwiped once it completes.
 */
package app.ui.decoration

import android.graphics.Canvas
import android.graphics.Color
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.ui.watchall.SwipeActionPainter
import com.telfort.mobile.android.R
import nl.briberel.halo.dtos.modules.HaloRecordingsModule

/**
 * Drag flags of 0 turn off reordering, and LEFT is the only swipe direction, so right swipes are
 * ignored.
 */
class SwipeToDeleteCallback(
    private val onDeleteClick: (position: Int) -> Unit
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    /**
     * Read once at construction. Later module changes are not picked up.
     */
    private val backgroundColor: Int = HaloRecordingsModule.get().deleteRecordingBackgroundColor

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // Nothing here removes the row. ItemTouchHelper keeps the view swiped out until the
        // adapter is notified.
        onDeleteClick(viewHolder.getAdapterPosition())
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        // The base call moves the row by dX. The painter gets the same values, so its drawing
        // follows the swipe.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)

        // The icon margin is the default side margin in pixels divided by screen density. For
        // example, 48 px at density 3.0 gives 16.
        SwipeActionPainter.Builder(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            .setRightBackgroundColor(backgroundColor)
            .setRightIconRes(R.drawable.icon_delete)
            .setRightIconTint(Color.WHITE)
            .setIconMargin(
                1,
                (recyclerView.resources.getDimensionPixelSize(R.dimen.default_side_margin) / recyclerView.resources.displayMetrics.density).toInt()
            )
            .build()
            .draw()
    }
}
