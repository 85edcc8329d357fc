/*
 * ViewPager whose height follows one chosen page. setCurrentView stores that page and requests a
 * layout. onMeasure measures the page at the given width with unbounded height, then passes that
 * height to ViewPager as an exact size.
 */
package com.telnono.itv.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CustomViewPager extends ViewPager {
    private View currentView;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no page set, it measures like a plain ViewPager.
        if (currentView == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        currentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = currentView.getMeasuredHeight();

        // A negative measured height is clamped to zero before it becomes an EXACTLY spec.
        if (height <= 0) {
            height = 0;
        }

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setCurrentView(View currentView) {
        this.currentView = currentView;
        requestLayout();
    }
}
