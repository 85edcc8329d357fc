/*
 * Stand-in for androidx.percentlayout (androidx.percentlayout:percentlayout is not served by the
 * registry): only what the app uses. The details description is laid out in a PercentRelativeLayout
 * and its code casts a child's layout params to PercentRelativeLayout.LayoutParams; the app's layout
 * gives no percentage sizes, so this is a RelativeLayout whose children get these params.
 */
package androidx.percentlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends RelativeLayout.LayoutParams {

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
