/*
 * Extends ViewPager with tap reporting while touch is disabled and a timed auto-scroll.
 * Auto-scroll is a Handler loop: each tick calls scrollForward, which sets the autoScrolling flag
 * and, after a short delay, runs a 500 ms ValueAnimator that fake-drags the pager one page width;
 * the animator's end or cancel clears the flag. Saved state goes through Icepick, restore restarts
 * the loop from autoPlay, and detaching stops the loop, the pending start and any running
 * animation.
 */
package com.telnono.itv.views.hero;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import icepick.Icepick;

/**
 * View pager that can be tapped, scrolled manually or full auto scrolled.
 */

public class KViewPager extends ViewPager {


    /**
     * Only called through the gesture detector, which receives events only while touch is
     * disabled.
     */
    private OnTapListener tapListener;
    private GestureDetector gestureDetector;
    private ValueAnimator scrollAnimator;
    private final String logTag = "KViewPager";
    boolean touchEnabled = true;
    int intervalMillis = 6000;
    /**
     * The requested auto-scroll state, kept so resumeAutoScroll can restart the loop.
     */
    boolean autoPlay = false;
    /**
     * Prevents overlapping page animations. The animator's end and cancel callbacks clear it, as
     * does detaching from the window.
     */
    boolean autoScrolling;
    private Handler handler = new Handler();
    /**
     * Each run moves one page and schedules itself again, so only removeCallbacks ends the loop; a
     * tick arriving while an animation runs is skipped, not queued.
     */
    private Runnable autoScrollTask = new Runnable() {
        public void run() {
            scrollForward();
            handler.postDelayed(autoScrollTask, intervalMillis);
        }
    };


    public KViewPager(Context context) {
        super(context);
        initGestureDetector(context);
    }

    public KViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector(context);
    }


    public void initGestureDetector(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onTap();
                }
                return super.onSingleTapConfirmed(e);
            }
        });
    }

    /**
     * Starts or stops auto scroll.
     */
    public void setAutoScroll(boolean autoScrolling, int milliSeconds) {
        autoPlay = autoScrolling;
        if (autoScrolling) {
            // Removing first keeps a second self-scheduling loop from starting; the first tick
            // runs at once, and a zero interval reposts with no delay.
            handler.removeCallbacks(autoScrollTask);
            intervalMillis = milliSeconds;
            handler.post(autoScrollTask);
        } else {
            // When disabling, milliSeconds is ignored and the old interval is kept.
            handler.removeCallbacks(autoScrollTask);
        }
    }

    public boolean isAutoScroll() {
        return autoPlay;
    }


    /**
     * Animates the view pager one page forward unless an animation is already running.
     */
    public void scrollForward() {
        if (autoScrolling) {
            return;
        }
        autoScrolling = true;
        animateScroll(true);
    }

    private void animateScroll(final boolean forward) {
        // Values run from 0 to the current width and each update drags by the change since the
        // last value, so with a width of 1080 the diffs add up to one full page. The only caller
        // passes forward as true.
        scrollAnimator = ValueAnimator.ofInt(0, getWidth());
        scrollAnimator.setInterpolator(new DecelerateInterpolator());
        scrollAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // An exception of that type is ignored so the flag is still cleared and later
                // ticks are not blocked.
                try {
                    if (isFakeDragging()) {
                        endFakeDrag();
                    }
                } catch (NullPointerException ignored) {
                }
                autoScrolling = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                try {
                    if (isFakeDragging()) {
                        endFakeDrag();
                    }
                } catch (NullPointerException ignored) {
                }
                autoScrolling = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        scrollAnimator.setInterpolator(new DecelerateInterpolator());
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private int lastValue = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentPos = getCurrentItem();
                if (getAdapter() == null) {
                    return;
                }
                // At the last page, or with no adapter, updates do nothing, so auto scroll stops
                // advancing there instead of wrapping.
                if ((forward == true && currentPos >= getAdapter().getCount() - 1) ||
                        (forward == false && currentPos == 0)) {
                    return;
                }
                int value = (Integer) animation.getAnimatedValue();
                int diff = value - lastValue;
                lastValue = value;
                if (!isFakeDragging()) {
                    beginFakeDrag();
                } else {
                    try {
                        if (isFakeDragging()) {
                            // A negative offset for forward moves the pager toward the next page.
                            fakeDragBy(diff * (forward ? -1 : 1));
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
        scrollAnimator.setDuration(500);  // timeframe of transition from one page to next

        // The drag begins 200 ms after the call, so a page move takes about 700 ms, with the flag
        // already set during the wait.
        handler.postDelayed(() -> {
            beginFakeDrag();
            scrollAnimator.start();
        }, 200);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchEnabled) {
            return super.onInterceptTouchEvent(ev);
        } else {
            // Events reach the detector for taps but are not intercepted, so children still get
            // them.
            gestureDetector.onTouchEvent(ev);
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchEnabled) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    public void setOnTapListener(OnTapListener tapListener) {
        this.tapListener = tapListener;
    }

    public interface OnTapListener {
        void onTap();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return Icepick.saveInstanceState(this, super.onSaveInstanceState());
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(Icepick.restoreInstanceState(this, state));
        resumeAutoScroll();
    }

    public void resumeAutoScroll() {
        setAutoScroll(autoPlay, intervalMillis);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This also sets autoPlay to false, so after reattaching, resumeAutoScroll does nothing
        // until setAutoScroll is called with true.
        setAutoScroll(false, 0);
        // Drops the pending delayed drag start as well, since it was posted to this handler.
        handler.removeCallbacksAndMessages(null);
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        // Cleared directly because an animator cancelled before it started calls no listener,
        // which happens when the delayed start was dropped.
        autoScrolling = false;
    }
}
