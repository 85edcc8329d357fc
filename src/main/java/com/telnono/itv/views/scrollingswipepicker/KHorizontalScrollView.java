/*
 * A horizontal scroll view that reports each drag move and tells a listener when scrolling has
 * settled after the finger lifts. On ACTION_UP, startScrollCheck records the scroll position and
 * posts scrollCheckTask, which compares positions every 100 ms and re-posts itself until the
 * position moves by 50 px or less, then calls onScrollEnd once. Flings are started at half the
 * requested velocity, so they stop sooner.
 */
package com.telnono.itv.views.scrollingswipepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class KHorizontalScrollView extends HorizontalScrollView {

    public KHorizontalScrollView(Context context) {
        this(context, null);
    }

    public KHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOnTouchListener((view, motionEvent) ->{
            if(motionEvent.getAction()==MotionEvent.ACTION_UP){
                startScrollCheck();
            }
            else if(motionEvent.getAction()==MotionEvent.ACTION_MOVE && scrollEndListener!=null){
                scrollEndListener.onScrollMove();
            }
            // Returning false leaves the event to HorizontalScrollView, so dragging and flinging
            // still work; the listener only observes.
            return false;
        });

    }

    @Override
    public void fling(int velocityX) {
        // Halves the velocity: a 4000 px/s fling runs as 2000 px/s.
        super.fling(velocityX/2);
    }

    private long scrollDelay = 100L;
    private int lastScrollX;

    private final Runnable scrollCheckTask = new Runnable() {

        @Override
        public void run() {
            int currentScrollX = getScrollX();
            // Example: lastScrollX 300 and current 340 differ by 40, so the scroll counts as
            // ended; 300 to 420 differs by 120, so 420 becomes the new baseline and the check runs
            // again after 100 ms.
            if (Math.abs(lastScrollX - currentScrollX) <= 50) {
                if(scrollEndListener!=null) {
                    scrollEndListener.onScrollEnd();
                }
            } else {
                lastScrollX = getScrollX();
                postDelayed(scrollCheckTask, scrollDelay);
            }
        }
    };

    public void startScrollCheck() {
        // Resets the baseline to the current position, so the first comparison measures movement
        // during the next 100 ms.
        lastScrollX = getScrollX();
        postDelayed(scrollCheckTask, scrollDelay);
    }

    private ScrollEndListener scrollEndListener;

    public interface ScrollEndListener{
        void onScrollEnd();
        void onScrollMove();
    }

    public void setOnEndScrollListener(ScrollEndListener listener){
        scrollEndListener = listener;
    }
}
