/*
 * Text-only variant of the rounded button, built on the welcome layout. It reads the button text
 * from the RoundedButtonView styleable at the same index as that class. Text and background id are
 * cached in fields and reapplied by restoreState once the superclass has restored its state.
 */
package com.telnono.itv.views.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import state.StateSaver;
import com.telnono.itv.ItvStyleables;
import com.telfort.mobile.android.R;

public class RoundedButtonWelcomeView extends RelativeLayout
{
    private View rootView;
    private TextView textView;
    String text;
    int backgroundRes;
    int fontColor;

    public RoundedButtonWelcomeView(Context context)
    {
        super(context);
        init(null);
    }

    public RoundedButtonWelcomeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs);
    }

    public RoundedButtonWelcomeView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs)
    {
        rootView = inflate(getContext(), R.layout.rounded_button_welcome, this);
        textView = (TextView) rootView.findViewById(R.id.text);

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

        a.recycle();

        setBackgroundDrawableRes(R.drawable.stroked_rounded_button_background);
    }

    /**
     * The color is stored in fontColor and applied immediately, but restoreState reapplies only
     * text and background, so a restored button keeps the layout's own text color.
     */
    public void setFontColor(int color)
    {
        fontColor = color;
        textView.setTextColor(color);
    }

    /**
     * Only records the id; setBackgroundResource is called with it later, in restoreState.
     */
    public void setBackgroundDrawableRes(int backgroundRes)
    {
        this.backgroundRes = backgroundRes;
    }

    /**
     * Null hides the label. Non-null text is set without making the label visible again.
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

    public void restoreState()
    {
        setText(text);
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
        // The superclass receives the parcel returned by StateSaver.restoreInstanceState, and only
        // after that does restoreState push text and background back into the views.
        super.onRestoreInstanceState(StateSaver.restoreInstanceState(this, p));
        restoreState();
    }
}
