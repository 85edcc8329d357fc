/*
 * A cancel button view that inflates its layout into itself, keeps references to the title and
 * inner layout, and applies an optional background resource from the styled attribute at index 0
 * to the inner layout; setText only writes to the title view.
 */
package nl.briberel.app.views.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telfort.mobile.android.R;

import app.ui.res.ThemeAttrIds;

public class ButtonCancelView extends ConstraintLayout {
    public View rootView;
    public TextView titleView;
    public View innerLayout;

    public ButtonCancelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs);
    }

    public final void init(AttributeSet attrs) {
        rootView = ViewGroup.inflate(getContext(), R.layout.button_cancel_view, this);

        titleView = rootView.findViewById(R.id.icon_title);
        View dividerCancel = rootView.findViewById(R.id.divider_cancel);

        innerLayout = rootView.findViewById(R.id.inner_layout);

        TypedArray properties = getContext().getTheme().obtainStyledAttributes(attrs, ThemeAttrIds.buttonCancelView, 0, 0);

        if (properties.hasValue(0)) {
            // hasValue gates the read, so the inner layout keeps its layout-defined background
            // when the attribute is not set.
            int background = properties.getResourceId(0, 0);

            innerLayout.setBackgroundResource(background);
        }
        properties.recycle();
    }

    public void setText(String text) {
        titleView.setText(text);
    }
}
