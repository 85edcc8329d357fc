/*
 * Fills in one settings row inflated from settings_row_item, with a title, an optional
 * description, a trailing icon, a themed switch and a divider. Every constructor inflates and
 * looks up the children at once, so any setter can be called right after construction. Callers
 * configure the row by calling setters: the text, an icon (chevron or checkmark), the switch state
 * and listener, and whether it is enabled. Checkmark tint is read on each call from
 * HaloProfileScreenModule's tickColor, so it reflects the style values current at that moment.
 */
package com.telnono.itv.views.settings;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnono.itv.utils.ViewStyler;
import com.telnono.itv.halo.modules.HaloGeneralStyleModule;
import com.telnono.itv.halo.modules.HaloProfileScreenModule;
import com.telfort.mobile.android.R;

/**
 * This view handles a simple row of the settings screen
 */
public class SettingsRowView extends RelativeLayout {

    private RelativeLayout rootLayout;
    private TextView titleView;
    private TextView descriptionView;
    private ImageView iconView;
    private SwitchButton switchView;
    private View dividerView;

    public SettingsRowView(Context context) {
        super(context);
        initViews();
    }

    public SettingsRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SettingsRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this view as the root attaches the layout to it and returns this view, so
        // rootLayout is the row itself.
        rootLayout = (RelativeLayout) inflate(getContext(), R.layout.settings_row_item, this);
        titleView = (TextView) rootLayout.findViewById(R.id.settings_item_title);
        descriptionView = (TextView) rootLayout.findViewById(R.id.settings_item_description);
        iconView = (ImageView) rootLayout.findViewById(R.id.settings_item_icon);
        switchView = (SwitchButton) rootLayout.findViewById(R.id.settings_item_switch);
        dividerView = rootLayout.findViewById(R.id.settings_divider);
    }

    public void setTitleAndDescription(String title, String description) {
        titleView.setText(title);
        // A null description hides the description view and adds privacy_row_padding above and
        // below the title instead.
        if (description != null) {
            descriptionView.setText(description);
        } else {
            titleView.setPadding(0, (int) getResources().getDimension(R.dimen.privacy_row_padding), 0, (int) getResources().getDimension(R.dimen.privacy_row_padding));
            descriptionView.setVisibility(View.GONE);
        }
    }

    public void setSwitch(boolean checked, CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        // The checked state is set before the new listener is attached, so this initial value does
        // not call the new listener.
        switchView.setChecked(checked);
        switchView.setOnCheckedChangeListener(checkedChangeListener);
        switchView.setVisibility(View.VISIBLE);
    }

    public void setChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // Replaces the listener without changing the switch's state or visibility.
        switchView.setOnCheckedChangeListener(listener);
    }

    public void showChevron() {
        iconView.setImageResource(R.drawable.icon_chevron_right);
        iconView.setVisibility(View.VISIBLE);
    }

    public void showCheckmark() {
        // Reads the tick colour on every call and tints the checkmark drawable with it.
        int tintColor = HaloGeneralStyleModule.StyleColor.Companion.getColorValue(HaloProfileScreenModule.get().tickColor);
        Drawable drawable = ViewStyler.getTintedDrawable(getContext(), R.drawable.icon_checkmark, tintColor);
        iconView.setImageDrawable(drawable);
        iconView.setVisibility(View.VISIBLE);
    }

    public void setIconTickRow(boolean visible) {
        final int tintColor = HaloGeneralStyleModule.StyleColor.Companion.getColorValue(HaloProfileScreenModule.get().tickColor);
        // Hiding uses GONE, so the icon frees its space; the tint colour is looked up even in this
        // case.
        if (!visible) {
            iconView.setVisibility(GONE);
        } else {
            Drawable drawable = ViewStyler.getTintedDrawable(getContext(), R.drawable.icon_checkmark, tintColor);
            iconView.setImageDrawable(drawable);
            iconView.setVisibility(View.VISIBLE);
        }
    }

    public void disableRow() {
        titleView.setTextColor(getResources().getColor(R.color.grey));
        descriptionView.setTextColor(getResources().getColor(R.color.grey));
        switchView.setEnabled(false);
        // Removes any click listener; enableRow does not put one back, so a caller re-enabling the
        // row must register its listener again.
        setOnClickListener(null);
    }

    public void enableRow() {
        titleView.setTextColor(getResources().getColor(R.color.white));
        descriptionView.setTextColor(getResources().getColor(R.color.white));
        switchView.setEnabled(true);
    }

    public void showFavoriteIcon() {
        titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_favorites, 0, 0, 0);
        // The 20 here is in pixels, not dp.
        titleView.setCompoundDrawablePadding(20);
    }

    public void setFont(Context context) {
        // setTextAppearance(int) exists from API 23; older versions need the Context overload.
        if (Build.VERSION.SDK_INT >= 23) {
            titleView.setTextAppearance(R.style.KPNMetricRegular);
        } else {
            titleView.setTextAppearance(context, R.style.KPNMetricRegular);
        }
    }

    public void hideDivider() {
        dividerView.setVisibility(View.GONE);
    }

    public void hideIcon() {
        iconView.setVisibility(GONE);
    }

    public void setTypeface(Typeface typeface) {
        // Applies to both text views, including a description that is hidden.
        titleView.setTypeface(typeface);
        descriptionView.setTypeface(typeface);
    }

    public void setTitleSize(int size) {
        // The size is read as sp, so it follows the user's font scale.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

}
