/*
 * Reports whether a RecyclerView is scrolled to its start or end edge. The constructor inspects
 * the layout manager once and picks a horizontal or vertical strategy from its orientation;
 * isAtStart and isAtEnd then delegate to that strategy. The public disabled flag overrides both
 * answers to false without touching the strategy.
 */
package app.ui.scroll2;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class RecyclerScrollEdgeDetector implements ScrollEdgeDetector {

    /**
     * Fixed at construction, so a later change of layout manager or orientation is not picked up.
     */
    public final ScrollStrategy strategy;
    public final RecyclerView recyclerView;
    public boolean disabled = false;

    public RecyclerScrollEdgeDetector(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;

        // The layout manager must be set before construction; a null one fails both instanceof
        // checks and throws IllegalArgumentException.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        boolean isLinear = layoutManager instanceof LinearLayoutManager;
        if (!isLinear && !(layoutManager instanceof StaggeredGridLayoutManager)) {
            throw new IllegalArgumentException("Recycler views with custom layout managers are not supported by this adapter out of the box." +
                    "Try implementing and providing an explicit 'impl' parameter to the other c'tors, or otherwise create a custom adapter subclass of your own.");
        }

        // GridLayoutManager extends LinearLayoutManager, so it takes the linear branch.
        int orientation = isLinear
                ? ((LinearLayoutManager) layoutManager).getOrientation()
                : ((StaggeredGridLayoutManager) layoutManager).getOrientation();
        // Any orientation other than HORIZONTAL gets the vertical strategy.
        if (orientation == RecyclerView.HORIZONTAL) {
            strategy = new HorizontalScrollStrategy();
        } else {
            strategy = new VerticalScrollStrategy();
        }
    }

    @Override
    public boolean isAtEnd() {
        // While disabled, the view is reported as at neither edge.
        return !disabled && strategy.isAtEnd();
    }

    @Override
    public boolean isAtStart() {
        return !disabled && strategy.isAtStart();
    }

    @Override
    public View getView() {
        return recyclerView;
    }

    /* Strategy */

    public interface ScrollStrategy {
        boolean isAtEnd();

        boolean isAtStart();
    }

    /* Implementations */

    public class HorizontalScrollStrategy implements ScrollStrategy {
        @Override
        public boolean isAtEnd() {
            // Direction 1 asks about scrolling forward; a list too short to scroll reports true
            // for both start and end.
            return !recyclerView.canScrollHorizontally(1);
        }

        @Override
        public boolean isAtStart() {
            return !recyclerView.canScrollHorizontally(-1);
        }
    }

    public class VerticalScrollStrategy implements ScrollStrategy {
        @Override
        public boolean isAtEnd() {
            return !recyclerView.canScrollVertically(1);
        }

        @Override
        public boolean isAtStart() {
            return !recyclerView.canScrollVertically(-1);
        }
    }
}
