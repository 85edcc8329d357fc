/*
 * An information bar that shows an optional icon and an optional line of text on a background
 * colour. Its text and icon come from XML attributes or setters. Each setter stores its value in a
 * @State field before changing the view. Icepick saves those fields, and after a restore
 * refreshViews feeds them back through the same setters.
 */
package nl.briberel.app.views.contentrights;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telfort.mobile.android.R;

import icepick.Icepick;
import icepick.State;

import app.ui.res.ThemeAttrIds;

public class InformationBarView extends LinearLayout {

    /**
     * These four fields are what Icepick saves. For iconRes and textColor, zero counts as never
     * set.
     */
    @State public String text;
    @State public int iconRes;
    @State public int barBackgroundColor;
    @State public int textColor;
    public View rootView;

    public TextView textView;
    public ImageView iconView;

    public InformationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs);
    }

    public final void initFromAttributes(AttributeSet attrs) {
        rootView = inflate(getContext(), R.layout.content_rights_info_bar_view, this);
        textView = rootView.findViewById(R.id.text);
        iconView = rootView.findViewById(R.id.icon);

        // In attrGroupFive, index 1 holds the text and index 0 holds the icon resource. The
        // default of -1 marks a missing resource, so no icon is set.
        final TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, ThemeAttrIds.attrGroupFive, 0, 0);
        if (a.hasValue(1)) {
            String text = a.getString(1);
            if (text != null) {
                setText(text);
            }
        }

        if (a.hasValue(0)) {
            final int iconRes = a.getResourceId(0, -1);
            if (iconRes != -1) {
                setIconRes(iconRes);
            }
        }

        a.recycle();
    }

    /**
     * Reapplies the text and background colour, and the icon and text colour only when they were
     * set (non-zero).
     */
    public void refreshViews() {
        setText(text);
        if (iconRes != 0) {
            setIconRes(iconRes);
        }
        // The background is applied even when it is zero, and a zero colour int is fully
        // transparent.
        setBarBackgroundColor(barBackgroundColor);
        if (textColor != 0) {
            setTextColor(textColor);
        }
    }

    /**
     * The icon view is made visible with each call, and nothing in this class hides it again.
     */
    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
        iconView.setVisibility(VISIBLE);
        iconView.setImageResource(this.iconRes);
    }

    /**
     * Null hides the text view. A later non-null text shows it again.
     */
    public void setText(String text) {
        this.text = text;
        if (text != null) {
            textView.setText(text);
            textView.setVisibility(VISIBLE);
        } else {
            textView.setVisibility(GONE);
        }
    }

    /**
     * The stored value goes straight to setBackgroundColor, so callers must pass a colour int, not
     * a resource id.
     */
    public void setBarBackgroundColor(int resId) {
        this.barBackgroundColor = resId;
        setBackgroundColor(resId);
    }

    /**
     * As with the background, the value is used as a colour int.
     */
    public void setTextColor(int colorId) {
        this.textColor = colorId;
        textView.setTextColor(colorId);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Icepick fills the fields and returns the parent's state. refreshViews then repaints from
        // the fields.
        super.onRestoreInstanceState(Icepick.restoreInstanceState(this, state));
        refreshViews();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return Icepick.saveInstanceState(this, superState);
    }
}
