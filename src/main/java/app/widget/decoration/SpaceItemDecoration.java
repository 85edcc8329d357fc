package app.widget.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    public final int spacing;
    public final int edgeSpacing;
    public final int endSpacing;

    public SpaceItemDecoration(int space, int edgeSpacing, int endSpacing) {
        this.spacing = space;
        this.edgeSpacing = edgeSpacing;
        this.endSpacing = endSpacing;

        String message = "SpaceItemDecoration: space = " + space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        // `itemCount` is decremented in place below. The right offset uses count minus one, so
        // with 4 items only the view whose `getChildAdapterPosition` is 3 gets `endSpacing`.
        int itemCount = state.getItemCount();
        // The first view takes `edgeSpacing` on the left instead of `spacing`. Vertical offsets
        // are always zero.
        outRect.left = recyclerView.getChildAdapterPosition(view) == 0 ? edgeSpacing : spacing;
        outRect.bottom = 0;
        outRect.top = 0;
        outRect.right = recyclerView.getChildAdapterPosition(view) == --itemCount
                ? endSpacing
                : 0;
    }
}
