/*
 * Shows a horizontal bar with an optional icon and text, whose first values can come from styled
 * XML attributes and whose colors are set in code. Each setter records its value in a
 * package-private field before updating the view, and refresh replays those fields;
 * onRestoreInstanceState calls refresh after passing state to super. The layout is inflated before
 * any attribute is read, so the setters find their views.
 */
package com.telnono.itv.views.contentrights;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnono.itv.ItvStyleables;
import com.telfort.mobile.android.R;

/**
 * The information bar view
 */
public class InformationBarView extends LinearLayout {

    private View rootView;

    private TextView textView;
    private ImageView iconView;

    String text;
    int iconRes;
    int barBackgroundColor;
    int textColor;

    public InformationBarView(Context context) {
        super(context);
        initialize(null);
    }

    public InformationBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);

    }

    public InformationBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(attrs);
    }

    private void initialize(AttributeSet attrs) {
        rootView = inflate(getContext(), R.layout.content_rights_info_bar_view, this);
        this.textView = (TextView) rootView.findViewById(R.id.text);
        this.iconView = (ImageView) rootView.findViewById(R.id.icon);

        TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, ItvStyleables.Styleables.InformationBarView, 0, 0);
        // Index 1 of the InformationBarView styleable is the text and index 0 the icon resource. A
        // missing or null text leaves the text view as the layout defines it.
        if (ta.hasValue(1)) {
            String txt = ta.getString(1);
            if (txt != null)
                setText(txt);
        }

        if (ta.hasValue(0)) {
            // -1 marks a missing resource, so setIconRes only runs for a real resource id.
            int iconRes = ta.getResourceId(0, -1);
            if (iconRes != -1)
                setIconRes(iconRes);
        }

        ta.recycle();


    }

    /**
     * Sets the proper text
     *
     * @param text The text
     */
    public void setText(String text) {
        this.text = text;
        // null hides the text view instead of showing empty text, while an empty string still
        // leaves it VISIBLE.
        if (text != null) {
            textView.setText(text);
            textView.setVisibility(VISIBLE);
        } else {
            textView.setVisibility(GONE);
        }
    }

    public void setIconRes(int res) {
        this.iconRes = res;
        // The icon is only ever made visible here; nothing in this class hides it again.
        iconView.setVisibility(VISIBLE);
        iconView.setImageResource(iconRes);
    }

    public void setBarBackgroundColor(int color) {
        this.barBackgroundColor = color;
        setBackgroundColor(barBackgroundColor);
    }

    public void setTextColor(int color) {
        this.textColor = color;
        textView.setTextColor(textColor);
    }

    /**
     * Replays the text and background color, and the icon and text color only when they hold a
     * value other than their field defaults.
     */
    public void refresh() {
        setText(text);
        if (iconRes != 0)
            setIconRes(iconRes);
        // Replayed even when it is 0, which sets a fully transparent color in place of the current
        // background.
        setBarBackgroundColor(barBackgroundColor);
        if (textColor != 0)
            setTextColor(textColor);
    }


    @Override
    public Parcelable onSaveInstanceState() {
        return b.a_2.a(this, super.onSaveInstanceState());
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(b.a_2.b(this, state));
        refresh();
    }

}
