/*
 * Rounded button with optional text and icon, both read from the RoundedButtonView attribute set.
 * The text, icon resource and background resource are cached in fields. reapplyState pushes all
 * three back onto the views after a state restore.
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

import b.a_2;
import com.telnono.itv.ItvStyleables;
import com.telfort.mobile.android.R;

public class RoundedButtonIconView extends RelativeLayout {
    private View rootView;
    private TextView textView;
    private ImageView iconView;

    /**
     * Package-private caches written by the setters and read by reapplyState.
     */
    String text;
    int backgroundRes;
    int iconRes;

    public RoundedButtonIconView(Context context) {
        super(context);
        init(null);
    }

    public RoundedButtonIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RoundedButtonIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        rootView = inflate(getContext(), R.layout.rounded_button_icon, this);

        textView = rootView.findViewById(R.id.text);
        iconView = rootView.findViewById(R.id.icon_view);

        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs,
                ItvStyleables.Styleables.RoundedButtonView,
                0, 0);

        if(a.hasValue(1)) {
            String text = a.getString(1);
            if(text != null)
                setText(text);
        }

        if (a.hasValue(0)) {
            // -1 is the not-found default, so only a real resource id sets the icon.
            int icon = a.getResourceId(0, -1);
            if (icon != -1) {
                setIconRes(icon);
            }
        }
        a.recycle();

        // Only stores the stroked background id; reapplyState is what applies it to this view.
        setBackgroundDrawableRes(R.drawable.stroked_rounded_button_background);
    }

    public void setBackgroundDrawableRes(int bgRes) {
        this.backgroundRes = bgRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;

        iconView.setVisibility(View.VISIBLE);
        iconView.setImageResource(this.iconRes);
    }

    public void setIconDrawable(Drawable drawable){
        // Unlike setIconRes, this leaves iconRes unchanged, so reapplyState shows the last
        // resource icon rather than this drawable.
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageDrawable(drawable);
    }

    public void setText(String text) {
        this.text = text;
        // Non-null text is set without changing visibility, while null hides the text view.
        if (this.text != null) {
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    public void reapplyState() {
        setText(text);
        setIconRes(iconRes);
        // The background is applied to this view itself, not to an inner child.
        setBackgroundResource(backgroundRes);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return a_2.a(this, super.onSaveInstanceState());
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(a_2.b(this, state));
        reapplyState();
    }
}
