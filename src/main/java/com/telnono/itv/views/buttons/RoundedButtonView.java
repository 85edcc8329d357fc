/*
 * Compound button that inflates a rounded-button layout holding a text label and an icon, and
 * fills them from the RoundedButtonView styleable attributes when built from XML. Each setter
 * updates its child view and also remembers the value in a field. After the superclass restores
 * state, restoreState pushes those fields back into the views. The background resource id is only
 * recorded by setBackgroundDrawableRes and reaches the view through restoreState.
 */
package com.telnono.itv.views.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import state.StateSaver;
import com.telnono.itv.ItvStyleables;
import com.telfort.mobile.android.R;

public class RoundedButtonView extends RelativeLayout
{
    private View rootView;
    private TextView textView;
    private ImageView iconView;
    String text;
    int iconRes;
    int backgroundRes;

    public RoundedButtonView(Context context)
    {
        super(context);
        init(null);
    }

    public RoundedButtonView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs);
    }

    public RoundedButtonView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * All three constructors end here, so the layout is inflated and textView and iconView are
     * found before any setter can run; the setters below dereference them without checks.
     */
    private void init(AttributeSet attrs)
    {
        rootView = inflate(getContext(), R.layout.rounded_button, this);
        textView = (TextView) rootView.findViewById(R.id.text);
        iconView = (ImageView) rootView.findViewById(R.id.icon_view);

        final TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, ItvStyleables.Styleables.RoundedButtonView, 0, 0);

        // Index 1: button text
        if (a.hasValue(1))
        {
            final String text = a.getString(1);
            if (text != null)
            {
                setText(text);
            }
        }

        // Index 0: icon resource
        if (a.hasValue(0))
        {
            // -1 is the "no resource" marker here, so an attribute that is present but not a
            // resource reference leaves the icon untouched.
            final int resIcon = a.getResourceId(0, -1);
            if (resIcon != -1)
            {
                setIconRes(resIcon);
            }
        }

        // Recycled only after both indices are read; the array must not be touched after this
        // call.
        a.recycle();

        setBackgroundDrawableRes(R.drawable.stroked_rounded_button_background);
    }

    public void setBackgroundDrawableRes(int backgroundRes)
    {
        this.backgroundRes = backgroundRes;
    }

    public void setIconRes(int iconRes)
    {
        this.iconRes = iconRes;
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageResource(iconRes);
    }

    public void setIconDrawable(Drawable drawable)
    {
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageDrawable(drawable);
    }

    /**
     * A null text hides the label. A non-null text sets it without touching visibility, so a label
     * hidden by an earlier null stays hidden.
     */
    public void setText(String text)
    {
        this.text = text;
        if (text != null)
        {
            textView.setText(text);
        }
        else
        {
            textView.setVisibility(View.GONE);
        }
    }

    public void setTextColor(int color)
    {
        textView.setTextColor(color);
    }

    /**
     * Reapplies the cached fields after restoration. setIconRes makes the icon visible whatever
     * iconRes holds, including 0 when no icon was set. The background is applied here rather than
     * in setBackgroundDrawableRes.
     */
    public void restoreState()
    {
        setText(text);
        setIconRes(iconRes);
        setBackgroundResource(backgroundRes);
    }

    @Override
    public Parcelable onSaveInstanceState()
    {
        return StateSaver.saveInstanceState(this, super.onSaveInstanceState());
    }

    @Override
    public void onRestoreInstanceState(Parcelable p)
    {
        super.onRestoreInstanceState(StateSaver.restoreInstanceState(this, p));
        restoreState();
    }
}
