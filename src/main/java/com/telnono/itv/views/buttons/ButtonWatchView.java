/*
 * Watch action button with a title, an icon and an inner layout. The inner layout's background
 * comes from styled attributes or from setBackgroundColor. Text and icon are cached in fields, and
 * the text is written back after a state restore. On tablets, onMeasure makes the button square
 * using the smaller dimension.
 */
package com.telnono.itv.views.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import b.a_2;
import com.telnono.itv.ItvStyleables;
import com.telnono.itv.utils.DeviceUtils;
import com.telfort.mobile.android.R;

public class ButtonWatchView extends LinearLayout {
    private View rootView;
    private TextView titleView;
    private ImageView iconView;
    private View innerLayout;
    /**
     * Holds the last color given to setBackgroundColor, which is applied to the inner layout.
     */
    private int backgroundColor;
    String text;
    int iconRes;

    public ButtonWatchView(Context context) {
        super(context);
        init(null);
    }

    public ButtonWatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ButtonWatchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        rootView = inflate(getContext(), R.layout.button_watch_view, this);

        titleView = rootView.findViewById(R.id.icon_title);
        iconView = rootView.findViewById(R.id.icon_watch);
        innerLayout = rootView.findViewById(R.id.inner_layout);
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs,
                ItvStyleables.Styleables.ButtonWatchView,
                0, 0);

        if(a.hasValue(0)) {
            int resourceId = a.getResourceId(0, 0);
            innerLayout.setBackgroundResource(resourceId);
        }
        a.recycle();
    }

    public void setText(String text) {
        this.text = text;
        titleView.setText(text);
    }

    /**
     * Gives callers direct access to the title view for styling beyond setText.
     */
    public TextView getTextView() {
        return titleView;
    }

    public void setIcon(int drawableRes) {
        iconView.setImageDrawable(getResources().getDrawable(drawableRes));
    }

    @Override
    public void setBackgroundColor(int color) {
        // Overridden so the color goes to the inner layout rather than this view's own background.
        backgroundColor = color;
        innerLayout.setBackgroundColor(backgroundColor);
    }

    public void reapplyText() {
        setText(text);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return a_2.a(this, super.onSaveInstanceState());
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(a_2.b(this, state));
        // Writes the cached text back into the title after the restore.
        reapplyText();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);

        if (DeviceUtils.isTablet()) {
            //force square button
            int w = MeasureSpec.getSize(widthMeasureSpec);
            int h = MeasureSpec.getSize(heightMeasureSpec);

            // Example on a tablet: specs of 200 and 120 give a 120 by 120 button.
            int dstSize = Math.min(w, h);

        setMeasuredDimension(dstSize, dstSize);
        }
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;

        // Setting any resource also makes the icon visible.
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageResource(this.iconRes);
    }
}
