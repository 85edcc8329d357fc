/*
 * A text-only menu button inflated into itself, whose label comes from the styled attribute at
 * index 0 or from setText. setText keeps the label in the text field as well as on the view, and
 * after Icepick restores state refreshText writes that field back to the label. setFontColor only
 * changes the label color and is not kept in a field.
 */
package nl.briberel.app.views.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telfort.mobile.android.R;

import icepick.Icepick;

import app.ui.res.ThemeAttrIds;
import app.parental.util.TextViewKt;

public class MenuButtonView extends RelativeLayout {
    public View rootView;
    public TextView textView;
    public String text;

    public MenuButtonView(Context context) {
        super(context);

        init(null);
    }

    public MenuButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs);
    }

    public final void init(AttributeSet attrs) {
        rootView = inflate(getContext(), R.layout.top_menu_button, this);
        textView = rootView.findViewById(R.id.text);

        // The font helper runs on the label before any attribute text is applied.
        TextViewKt.getToKPNSemiBold(textView);

        TypedArray properties = getContext().getTheme().obtainStyledAttributes(attrs, ThemeAttrIds.menuButtonView, 0, 0);

        if (properties.hasValue(0)) {
            String value = properties.getString(0);

            // getString can return null, in which case the label and the text field stay
            // untouched.
            if (value != null) {
                this.setText(value);
            }
        }

        properties.recycle();
    }

    public void refreshText() {
        this.setText(this.text);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        Icepick.restoreInstanceState(this, state);
        super.onRestoreInstanceState(state);

        // Reapplies the stored label, since restoring the field alone leaves the text view
        // unchanged.
        this.refreshText();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable state = super.onSaveInstanceState();
        Icepick.saveInstanceState(this, state);
        return state;
    }

    public void setFontColor(int color) {
        // Takes a resolved color value, not a color resource id.
        textView.setTextColor(color);
    }

    public void setText(String text) {
        this.text = text;
        textView.setText(this.text);
    }
}
