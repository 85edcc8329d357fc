/*
 * A horizontal bar that places a caller-supplied list of button views side by side, separated by
 * thin black divider views. init reads the divider width and alpha once from styled attributes;
 * layoutButtons, or setButtonList with default parameters, then clears the bar, detaches each
 * button from any earlier parent and appends button and divider pairs. The trailing divider is
 * removed at the end, so N buttons get N-1 dividers.
 */
package nl.briberel.app.views.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telfort.mobile.android.R;

import icepick.Icepick;

import java.util.List;

import app.ui.res.ThemeAttrIds;
import app.parental.util.DensityUtils;

public class ButtonBarView extends LinearLayout {
    public LinearLayout container;
    public List<View> buttons;
    /**
     * Stays 0 when the width attribute is absent, which leaves dividers with no width.
     */
    public int dividerWidth;
    /**
     * Stays 0 when the alpha attribute is absent, which makes dividers fully transparent.
     */
    public float dividerAlpha;

    public ButtonBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs);
    }

    private View getDividerView() {
        View view = new View(getContext());
        view.setBackgroundResource(R.color.black);

        view.setAlpha(dividerAlpha);
        return view;
    }

    public final void init(AttributeSet attrs) {
        // With this view passed as the root, inflate attaches the layout and returns the root
        // itself, so container refers to this bar.
        container = (LinearLayout) inflate(getContext(), R.layout.top_menu_bar, this);

        TypedArray properties = getContext().getTheme().obtainStyledAttributes(attrs, ThemeAttrIds.buttonBarView, 0, 0);

        if (properties.hasValue(1)) {
            setDividerWidth(properties.getDimensionPixelSize(1, DensityUtils.dpToPx(1)));
        }

        if (properties.hasValue(0)) {
            setDividerAlpha(properties.getFloat(0, 0));
        }

        properties.recycle();
    }

    public void layoutButtons(List<View> buttons, LinearLayout.LayoutParams params) {
        this.buttons = buttons;
        // Clearing first means each call replaces the bar's content instead of appending to it.
        container.removeAllViews();

        // Remains null for an empty list, leaving the container empty and skipping the final
        // removal.
        View lastDivider = null;

        if (params == null) {
            // Zero width with weight 1 splits the free horizontal space evenly, so three buttons
            // each take a third of what the dividers leave.
            params = new LinearLayout.LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT,
                1.0f
            );
        }

        for (View button : buttons) {
            // Each divider gets its own params, with a height of the menu_bar_height dimension
            // truncated to whole pixels.
            LinearLayout.LayoutParams paramsDivider = new LinearLayout.LayoutParams(
                dividerWidth,
                (int) getResources().getDimension(R.dimen.menu_bar_height)
            );

            View divider = getDividerView();

            button.invalidate();

            // A view can have only one parent and addView rejects a view that is still attached,
            // so the button is detached from its previous parent first.
            if (button.getParent() != null) {
                ((ViewGroup) button.getParent()).removeView(button);
            }

            // The same params object is shared by every button in the list.
            container.addView(button, params);
            container.addView(divider, paramsDivider);

            lastDivider = divider;
        }

        // No divider after the last button
        if (lastDivider != null) {
            container.removeView(lastDivider);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        Icepick.restoreInstanceState(this, state);

        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable state = super.onSaveInstanceState();

        Icepick.saveInstanceState(this, state);
        return state;
    }

    private void setDividerAlpha(float alpha) {
        this.dividerAlpha = alpha;
    }

    private void setDividerWidth(int dividerWidth) {
        this.dividerWidth = dividerWidth;
    }

    public void setButtonList(List<View> buttonList) {
        // Passing null selects the equal-weight default params.
        this.layoutButtons(buttonList, null);
    }
}
