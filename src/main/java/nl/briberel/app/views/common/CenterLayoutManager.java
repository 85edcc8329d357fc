/*
 * A LinearLayoutManager whose smooth scrolls stop with the target item centred in the
 * RecyclerView, not flush with the nearest edge. Each smoothScrollToPosition call builds a fresh
 * CenterSmoothScroller, and its calculateDtToFit override returns the gap between the two centres
 * and ignores the snap preference.
 */
package nl.briberel.app.views.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends LinearLayoutManager {
    public CenterLayoutManager(Context context) {
        super(context);
    }

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        CenterSmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    // Scrolls so that the center of the target view lines up with the center of the parent.
    public static class CenterSmoothScroller extends LinearSmoothScroller {

        public CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Integer halves of each span are added to its start. For a box of 0..1000 and a view
            // of 100..300 this gives 500 - 200 = 300, the shift that puts the view's centre on the
            // box's centre.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }
    }
}
