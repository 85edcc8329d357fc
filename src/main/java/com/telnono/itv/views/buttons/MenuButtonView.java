/*
 * Top menu button that inflates a text label and takes its initial text from styled attributes.
 * The text is kept in a field so reapplyText can write it back after a state restore.
 */
package com.telnono.itv.views.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import b.a_2;
import com.telnono.itv.ItvStyleables;
import com.telfort.mobile.android.R;

public class MenuButtonView extends RelativeLayout {
    private View rootView;
    private TextView textView;

    /**
     * Package-private cache of the current label, read by reapplyText.
     */
    String text;

    public MenuButtonView(Context context) {
        super(context);
        init(null);
    }

    public MenuButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MenuButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        rootView = inflate(getContext(), R.layout.top_menu_button, this);

        textView = rootView.findViewById(R.id.text);

        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs,
                ItvStyleables.Styleables.MenuButtonView,
                0, 0);

        // Index 0 is a string. A null value is skipped, so the label keeps the text from its
        // layout.
        if(a.hasValue(0)) {
            String text = a.getString(0);
            if(text != null)
                setText(text);
        }
        a.recycle();

    }

    public void setFontColor(int color){
        // Only the label's color is set. It is not cached, so reapplyText does not touch it.
        textView.setTextColor(color);
    }

    public void setText(String text) {
        this.text = text;
        textView.setText(text);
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
        // Runs after the restore so the label shows the cached text.
        reapplyText();
    }
}
