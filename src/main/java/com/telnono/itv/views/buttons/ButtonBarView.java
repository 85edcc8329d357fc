/*
 * Horizontal bar that lays out a list of buttons with thin divider views between them. init reads
 * the divider width and alpha from styled attributes. addButtons clears the container, detaches
 * each button from any old parent, appends each button followed by a divider, then drops the final
 * divider. Each divider is a new black view sized by dividerWidth and the menu bar height.
 */
package com.telnono.itv.views.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import b.a_2;
import com.telnono.itv.ItvStyleables;
import com.telnono.itv.utils.display.DimensionUtils;
import com.telfort.mobile.android.R;

import java.util.List;

public class ButtonBarView extends LinearLayout {
    private LinearLayout container;

    int dividerWidth;
    float dividerAlpha;
    private List<View> buttons;

    public ButtonBarView(Context context) {
        super(context);
        init(null);
    }

    public ButtonBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ButtonBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // inflate with a root returns that root, so container is this view itself and buttons are
        // added directly to it.
        container = (LinearLayout) inflate(getContext(), R.layout.top_menu_bar, this);

        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs,
                ItvStyleables.Styleables.ButtonBarView,
                0, 0);


        if (a.hasValue(1)) {
            // Without this attribute, dividerWidth stays 0 and dividers take no width.
            setDividerWidth(a.getDimensionPixelSize(1, DimensionUtils.dpToPx(1)));
        }

        if (a.hasValue(0)) {
            // Without index 0, dividerAlpha stays 0, so dividers are fully transparent.
            setDividerAlpha(a.getFloat(0, 0.f));
        }

        a.recycle();
    }

    private void setDividerWidth(int dividerWidth) {
        this.dividerWidth = dividerWidth;
    }

    private void setDividerAlpha(float dividerAlpha) {
        this.dividerAlpha = dividerAlpha;
    }

    public void addButtons(List<View> buttons, LayoutParams params) {
        this.buttons = buttons;

        container.removeAllViews();

        // One params object is shared by every button. The default gives each button zero width
        // and weight 1, so the buttons split the space left after the dividers equally.
        if (params == null) {
            params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.f);
        }

        View divider = null;
        for (View button : buttons) {
            // A fresh params object per divider. Its height is menu_bar_height, truncated to whole
            // pixels.
            LayoutParams dividerParams = new LayoutParams(dividerWidth, (int)getResources().getDimension(R.dimen.menu_bar_height));

            divider = getDividerView();

            button.invalidate();
            // A view can have only one parent, and addView throws otherwise, so buttons reused
            // from an earlier bar are detached first.
            if (button.getParent() != null) {
                ((ViewGroup) button.getParent()).removeView(button);
            }
            container.addView(button, params);
            container.addView(divider, dividerParams);
        }
        // no divider after the last button
        if (divider != null) {
            // Example: three buttons add B1 D1 B2 D2 B3 D3, and removing D3 leaves two dividers.
            // An empty list leaves divider null and the container empty.
            container.removeView(divider);
        }
    }

    public void setButtonList(List<View> buttons) {
        // Uses the default equal-weight params.
        addButtons(buttons, null);
    }

    private View getDividerView() {
        View divider = new View(getContext());
        divider.setBackgroundResource(R.color.black);
        divider.setAlpha(dividerAlpha);
        return divider;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return a_2.a(this, super.onSaveInstanceState());
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(a_2.b(this, state));
    }
}
