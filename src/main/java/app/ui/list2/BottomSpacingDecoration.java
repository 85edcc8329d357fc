/*
 * Adds extra space below the last item of a RecyclerView list and leaves every other item's
 * offsets untouched.
 */
package app.ui.list2;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BottomSpacingDecoration extends RecyclerView.ItemDecoration {
    public int bottomSpacing;

    public BottomSpacingDecoration(int bottomSpacing) {
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        // Only the final adapter position gets the bottom offset, so the list can scroll past its
        // end by bottomSpacing.
        if (position == parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = bottomSpacing;
        }
    }
}
