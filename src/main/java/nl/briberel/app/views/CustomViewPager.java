/*
 * ViewPager whose height follows one chosen child view: once a target is set, onMeasure lets the
 * target measure at its natural height and then gives the pager exactly that height. Without a
 * target it measures like a plain ViewPager.
 */
package nl.briberel.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    public View measureTarget;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMeasureTarget(View view) {
        measureTarget = view;

        // notify that we need to re-measure
        requestLayout();
    }

    @Override
    public void onMeasure(int origW, int origH) {
        // no measure target set
        if (measureTarget == null) {
            super.onMeasure(origW, origH);
            return;
        }

        // do the measurement
        measureTarget.measure(origW, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = measureTarget.getMeasuredHeight();
        if (height <= 0)
            height = 0;

        int newH = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        super.onMeasure(origW, newH);
    }
}
