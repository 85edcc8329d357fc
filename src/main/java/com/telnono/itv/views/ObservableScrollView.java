/*
 * ScrollView that reports every scroll change to at most one listener and records the last
 * vertical offset. It reapplies that offset after a state restore. Saved state passes through
 * Icepick, wrapped around the ScrollView's own state.
 */
package com.telnono.itv.views;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ScrollView;

import icepick.Icepick;

public class ObservableScrollView extends ScrollView {

    /**
     * Package-private and updated on each scroll change; restoreScrollPosition reads it.
     */
    int lastScrollY;
    /**
     * Setting a new listener replaces the old one, and null turns callbacks off.
     */
    private ScrollViewListener scrollViewListener = null;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        lastScrollY = t;
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public void restoreScrollPosition() {
        setScrollY(lastScrollY);
        // scrollTo also resets the horizontal offset to 0.
        scrollTo(0, lastScrollY);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return Icepick.saveInstanceState(this, super.onSaveInstanceState());
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(Icepick.restoreInstanceState(this, state));
        // Runs after the super restore, so the recorded offset is applied over the restored state.
        restoreScrollPosition();
    }

    public interface ScrollViewListener {

        void onScrollChanged(ObservableScrollView scrollView,
                             int x, int y, int oldx, int oldy);

    }

}
