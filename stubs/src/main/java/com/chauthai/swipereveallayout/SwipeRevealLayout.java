/*
 * Stand-in for the swipe-reveal-layout library (com.chauthai.swipereveallayout), which no registry
 * serves. Own code, written from the app's callers: a row whose first child (the secondary view,
 * e.g. a delete button) lies under its second child (the main view); swiping the main view to the
 * left reveals the secondary one. Not part of the app.
 */
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeRevealLayout extends FrameLayout {

    private boolean open;
    private boolean locked;
    private float downX;
    private Runnable onOpened;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View mainView() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private View secondaryView() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View secondary = secondaryView();
        // the secondary view sits at the right edge, under the main view
        if (secondary != null) secondary.offsetLeftAndRight(getWidth() - secondary.getRight());
        applyState();
    }

    private void applyState() {
        View main = mainView();
        View secondary = secondaryView();
        if (main != null && secondary != null) main.setTranslationX(open ? -secondary.getWidth() : 0f);
    }

    public void open(boolean animation) {
        open = true;
        applyState();
        if (onOpened != null) onOpened.run();
    }

    public void close(boolean animation) {
        open = false;
        applyState();
    }

    public boolean isOpened() {
        return open;
    }

    public void setLockDrag(boolean lock) {
        locked = lock;
    }

    public boolean isDragLocked() {
        return locked;
    }

    void setOnOpened(Runnable onOpened) {
        this.onOpened = onOpened;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) downX = event.getX();
        return !locked && event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getX() - downX) > getResources().getDisplayMetrics().density * 16;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dx = event.getX() - downX;
                View secondary = secondaryView();
                float threshold = secondary != null ? secondary.getWidth() / 2f : 0f;
                if (dx < -threshold) open(true);
                else if (dx > threshold) close(true);
                return true;
            default:
                return true;
        }
    }
}
