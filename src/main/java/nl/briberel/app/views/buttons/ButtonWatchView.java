/*
 * A watch button combining an icon and a title label, inflated into itself, whose background is
 * applied to an inner layout rather than to the view itself. Text, background color and icon
 * resource are kept in fields, and after Icepick restores state refreshText writes the stored text
 * back to the label. onMeasure forces a square shape: normally from the width spec alone, and on
 * tablets from the smaller of the two incoming spec sizes.
 */
package nl.briberel.app.views.buttons;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.telfort.mobile.android.R;

import androidx.core.widget.ImageViewCompat;

import icepick.Icepick;

import app.ui.res.ThemeAttrIds;
import app.util.DeviceInfo;

public class ButtonWatchView extends LinearLayout {
    public View rootView;
    public AppCompatTextView titleView;
    public AppCompatImageView iconView;
    public String text;
    public View innerLayout;
    public int backgroundColor;
    public int iconRes;

    public ButtonWatchView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ButtonWatchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(attrs);
    }

    public final void init(AttributeSet attrs) {
        rootView = inflate(getContext(), R.layout.button_watch_view, this);

        titleView = rootView.findViewById(R.id.icon_title);
        iconView = rootView.findViewById(R.id.icon_watch);
        innerLayout = rootView.findViewById(R.id.inner_layout);

        // Index 0 of buttonWatchView holds a background resource reference for the inner layout.
        TypedArray properties = getContext().getTheme().obtainStyledAttributes(attrs, ThemeAttrIds.buttonWatchView, 0, 0);
        if (properties.hasValue(0)) {
            int background = properties.getResourceId(0, 0);
            innerLayout.setBackgroundResource(background);
        }
        properties.recycle();
    }

    public void refreshText() {
        setText(this.text);
    }

    public TextView getTextView() {
        return this.titleView;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is used for both dimensions
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);

        // On tablets the measured size is overwritten with the smaller incoming spec size, for
        // example a 300 px width and 200 px height give 200 by 200.
        if (DeviceInfo.isTablet()) {
            int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
            int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
            int min = parentWidth <= parentHeight ? parentWidth : parentHeight;
            this.setMeasuredDimension(min, min);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        Icepick.restoreInstanceState(this, state);
        super.onRestoreInstanceState(state);

        // Restored text is reapplied to the label because storing it in the field does not update
        // the view.
        this.refreshText();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable state = super.onSaveInstanceState();
        Icepick.saveInstanceState(this, state);
        return state;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        innerLayout.setBackgroundColor(backgroundColor);
    }

    /**
     * Unlike setIconRes, this neither records the resource, makes the icon visible nor applies the
     * white tint.
     */
    public void setIcon(int icon) {
        this.iconView.setImageDrawable(getResources().getDrawable(icon));
    }

    public void setIconRes(int resId) {
        this.iconRes = resId;
        this.iconView.setVisibility(View.VISIBLE);
        this.iconView.setImageResource(iconRes);
        // Each call tints the icon solid white, replacing whatever colors the drawable carries.
        ImageViewCompat.setImageTintList(this.iconView, ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(this.iconView.getContext(), R.color.white)));
    }

    public void setText(String text) {
        this.text = text;
        this.titleView.setText(text);
    }
}
