/*
 * LinearLayoutManager whose smooth scrolling brings the target position to the middle of the
 * RecyclerView instead of the nearest edge. Each smoothScrollToPosition call builds a fresh
 * CenterSmoothScroller and starts it.
 */
package com.telnono.itv.views.common;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class CenterLayoutManager extends LinearLayoutManager
{


    public CenterLayoutManager(Context context)
    {
        super(context);
    }

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position)
    {
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    // Scrolls so that the target view ends up centred in the visible box
    private static class CenterSmoothScroller extends LinearSmoothScroller {

        CenterSmoothScroller(Context context)
        {
            super(context);
        }

        /**
         * Returns the offset from the view's centre to the box's centre and ignores
         * snapPreference. For example, a box of 0..1000 and a view of 100..300 give 500 - 200 =
         * 300. Odd spans lose their half pixel to integer division.
         */
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference)
        {
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }
    }
}
