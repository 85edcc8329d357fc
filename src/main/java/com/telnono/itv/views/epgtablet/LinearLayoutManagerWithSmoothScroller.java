/*
 * Extends LinearLayoutManager so its a(RecyclerView, State, int) override hands a fresh inner
 * LinearSmoothScroller, aimed at the given position, to the manager's own a method, while the e
 * and b overrides only log and delegate. Once the target view is found, the scroller works out its
 * own horizontal and vertical offsets, with the vertical preference fixed at -1, and turns their
 * straight-line distance into an animation time. When it stops, it passes i() to
 * onSelectedPosition. Diagnostics from both classes go through log, which is empty, so a subclass
 * can override log and onSelectedPosition to observe scrolling.
 */
package com.telnono.itv.views.epgtablet;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

    public LinearLayoutManagerWithSmoothScroller(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Both plain overrides only log, tagged NORMAL, and hand the call to the superclass unchanged.
     */
    @Override
    public void e(int position) {
        log("NORMAL scrollToPosition called " + position);
        super.e(position);
    }

    @Override
    public void b(int position, int offset) {
        log("NORMAL scrollToPositionWithOffset called " + position + ", " + offset);
        super.b(position, offset);
    }

    @Override
    public void a(RecyclerView recyclerView, RecyclerView.State state, int position) {
        log("SMOOTH ScrollToPosition called " + position);
        // A new scroller is built for each call; it holds the RecyclerView so it can read the
        // current layout manager when it stops.
        RecyclerView.SmoothScroller linearSmoothScroller =
                new SmoothPositionScroller(recyclerView);
        linearSmoothScroller.c(position);
        a(linearSmoothScroller);
    }

    /**
     * Every outer and inner diagnostic ends here and is discarded, but each message string is
     * still built before the call.
     */
    public void log(String log) {
        // Logging hook, intentionally empty.
    }

    public void onSelectedPosition(int adapterPos) {

    }

    private class SmoothPositionScroller extends LinearSmoothScroller {

        private RecyclerView recyclerView;

        public SmoothPositionScroller(RecyclerView recyclerView) {
            super(recyclerView.getContext());
            this.recyclerView = recyclerView;
        }

        @Override
        protected void a(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
            logState("onTargetFound " + targetView + ", " + state + ", " + action.b());
            logState("getHorizontalSnapPreference " + c());
            logState("getVerticalSnapPreference " + d());
            // First we determine the horizontal stuff
            int dx = b(targetView, c());
            int dy = a(targetView, d());
            logState("dy " + dy);
            // Example: dx 0 and dy -300 give a distance of 300; a(300) then sets the time, and the
            // action only gets the negated offsets when that time is positive.
            final int distance = (int) Math.sqrt(dx * dx + dy * dy);
            final int time = a(distance);
            logState("distance " + distance);
            logState("time " + time);
            if (time > 0) {
                action.a(-dx, -dy, time, b);
            }

        }

        @Override
        public int a(View child, int snapPreference) {
            final RecyclerView.LayoutManager layoutManager = e();
            // Returns 0, meaning no vertical move, when there is no layout manager or its f()
            // check fails.
            if (layoutManager == null || !layoutManager.f()) {
                return 0;
            }
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            // The child's extent includes its top and bottom margins, so the margins are aligned
            // too.
            final int top = layoutManager.i(child) - params.topMargin;
            final int bottom = layoutManager.k(child) + params.bottomMargin;
            final int start = layoutManager.D();
            final int end = layoutManager.B() - layoutManager.F();
            logState("calculateDyToMakeVisible top=" + top + " start=" + start);
            return a(top, bottom, start, end,
                    snapPreference);
        }

        @Override
        public int a(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                           int snapPreference) {
            // Example with a box from 0 to 1000: SNAP_TO_START with a view starting at 300 returns
            // -300. SNAP_TO_ANY with a view from -50 to 150 returns 50, from 900 to 1100 returns
            // -100, and fully inside returns 0.
            switch (snapPreference) {
                case SNAP_TO_START:
                    return boxStart - viewStart;
                case SNAP_TO_END:
                    return boxEnd - viewEnd;
                case SNAP_TO_ANY:
                    final int dtStart = boxStart - viewStart;
                    if (dtStart > 0) {
                        return dtStart;
                    }
                    final int dtEnd = boxEnd - viewEnd;
                    if (dtEnd < 0) {
                        return dtEnd;
                    }
                    logState("Returning 0");
                    break;
                default:
                    throw new IllegalArgumentException("snap preference should be one of the"
                            + " constants defined in SmoothScroller, starting with SNAP_");
            }
            return 0;
        }

        @Override
        protected int d() {
            return -1;
        }

        @Override
        public void c(int position) {
            super.c(position);
            logState("setTargetPosition " + position);
        }

        @Override
        protected void a(int dx, int dy, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
            super.a(dx, dy, state, action);
            logState("onSeekTargetStep " + dy + ", " + state + ", " + action);

        }

        @Override
        protected void a(RecyclerView.SmoothScroller.Action action) {
            super.a(action);
            logState("updateActionForInterimTarget");

        }

        @Override
        public PointF d(int targetPosition) {
            return LinearLayoutManagerWithSmoothScroller.this.d(targetPosition);
        }

        @Override
        protected void a() {
            super.a();
            logState("onStart, TargetPosition " + i() + ", " + e(i()) + ", " + a(e(i())));
        }

        @Override
        protected void b() {
            super.b();
            logState("onStop, TargetPosition " + i() + ", " + e(i()) + ", "
                    + a(e(i())) + " -> selected=" + getSelectedPosition());
            onSelectedPosition(i());
        }

        @Override
        public View e(int position) {
            return super.e(position);
        }

        private void logState(String msg) {
            log(msg);
        }

        public int getSelectedPosition() {
            // Adds one to m() of the RecyclerView's current layout manager, which must be a
            // LinearLayoutManager; this runs on every stop because the log message is built even
            // though log discards it.
            return ((LinearLayoutManager) recyclerView.getLayoutManager()).m() + 1;
        }

    }
}
