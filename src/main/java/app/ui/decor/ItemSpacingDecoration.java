/*
 * Adds 72dp of bottom offset to the view at the adapter's last position; every other item keeps
 * whatever offsets the base class sets.
 */
package app.ui.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.parental.util.DensityUtils;

/**
 * Create space below last item of a list.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State
            state) {
        super.getItemOffsets(outRect, view, parent, state);
        // A view being removed reports position -1, which equals count - 1 when the adapter is
        // empty.
        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1)
            outRect.bottom = DensityUtils.dpToPx(72);
    }
}
