/*
 * Cancel button view that inflates its layout and keeps references to the title, divider and inner
 * layout. An optional background resource for the inner layout comes from styled attributes.
 * setText stores the text and shows it in the title.
 */
package com.telnono.itv.views.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.telnono.itv.ItvStyleables;
import com.telfort.mobile.android.R;

public class ButtonCancelView extends ConstraintLayout {
    private View rootView;
    private TextView titleView;
    private View innerLayout;
    private View dividerView;

    /**
     * Package-private copy of the last text passed to setText.
     */
    String text;

    public ButtonCancelView(Context context) {
        super(context);
        init(null);
    }

    public ButtonCancelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ButtonCancelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        rootView = inflate(getContext(), R.layout.button_cancel_view, this);

        titleView = rootView.findViewById(R.id.icon_title);
        dividerView = rootView.findViewById(R.id.divider_cancel);
        innerLayout = rootView.findViewById(R.id.inner_layout);
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs,
                ItvStyleables.Styleables.ButtonCancelView,
                0, 0);

        if(a.hasValue(0)) {
            // The resource from index 0 goes to the inner layout, not to this view, so the outer
            // view keeps its own background.
            int resourceId = a.getResourceId(0, 0);
            innerLayout.setBackgroundResource(resourceId);
        }
        a.recycle();
    }

    public void setText(String text) {
        this.text = text;
        titleView.setText(text);
    }
}
