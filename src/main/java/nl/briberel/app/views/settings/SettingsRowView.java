/*
 * Builds one row of a settings screen: a title, an optional description, an icon, a switch and a
 * divider, all inflated into the row itself. Callers configure the row through setters. bindSwitch
 * makes a click on the row flip the switch. The overridden setOnClickListener passes any listener
 * on to the child views, so taps anywhere on the row reach it. disableRow and enableRow grey out
 * or restore the texts and the switch's enabled state.
 */
package nl.briberel.app.views.settings;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.telfort.mobile.android.R;

import nl.briberel.halo.dtos.modules.HaloProfileScreenModule;

import app.util.ViewUtils;

public class SettingsRowView extends RelativeLayout {
    public AppCompatTextView titleText;
    public RelativeLayout mainLayout;
    public AppCompatTextView descriptionText;
    public AppCompatImageView iconView;
    public SwitchButton switchButton;
    public View divider;

    public SettingsRowView(final Context context) {
        super(context);
        initViews();
    }

    /**
     * Set as the row's click listener by bindSwitch, and the clicked view is ignored. Going
     * through setChecked means the switch's own change listener fires and its colours are updated.
     */
    private void toggleSwitch(final View view) {
        switchButton.setChecked(!switchButton.isChecked());
    }

    public void setSwitchChecked(final boolean checked) {
        switchButton.setChecked(checked);
    }

    public void hideDivider() {
        divider.setVisibility(GONE);
    }

    public void hideIcon() {
        iconView.setVisibility(GONE);
    }

    public final void initViews() {
        // With this view as root, inflate returns this row itself, so the lookups below search the
        // whole inflated content.
        final RelativeLayout layout = (RelativeLayout) inflate(getContext(), R.layout.settings_row_item, this);

        titleText = layout.findViewById(R.id.settings_item_title);
        mainLayout = layout.findViewById(R.id.main);
        descriptionText = layout.findViewById(R.id.settings_item_description);
        iconView = layout.findViewById(R.id.settings_item_icon);
        switchButton = layout.findViewById(R.id.settings_item_switch);
        divider = layout.findViewById(R.id.settings_divider);
    }

    public boolean isSwitchChecked() {
        return switchButton.isChecked();
    }

    public void setTextColorsWhite() {
        titleText.setTextColor(getResources().getColor(R.color.white));
        descriptionText.setTextColor(getResources().getColor(R.color.white));
    }

    public void setHeartIcon() {
        // Places the filled heart left of the title at its intrinsic size, with 20 pixels between
        // icon and text.
        this.titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_heart_filled, 0, 0, 0);
        this.titleText.setCompoundDrawablePadding(20);
    }

    public void disableRow() {
        titleText.setTextColor(getResources().getColor(R.color.grey));
        descriptionText.setTextColor(getResources().getColor(R.color.grey));
        switchButton.setEnabled(false);
        // The null goes through the override below, so the child views lose their listener too.
        // enableRow does not put a listener back, so one must be set again after re-enabling.
        setOnClickListener(null);
    }

    public void enableRow() {
        titleText.setTextColor(getResources().getColor(R.color.white));
        descriptionText.setTextColor(getResources().getColor(R.color.white));
        switchButton.setEnabled(true);
    }

    public void showTickIcon() {
        final int mainColor = HaloProfileScreenModule.get().getTickColor();
        // The check icon is tinted with the configured tick colour. Resetting the rotation to zero
        // clears any rotation the icon view may carry.
        iconView.setImageDrawable(ViewUtils.createTintedDrawable(getContext(), R.drawable.icon_check, mainColor));
        iconView.setRotation(0);
        iconView.setVisibility(VISIBLE);
    }

    public void setTitleFontSize(final Context context, final float size) {
        // The size is in scale-independent pixels, so it follows the user's font scale setting.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void bindSwitch(final boolean isChecked,
                           final CompoundButton.OnCheckedChangeListener switchButtonListener) {
        // The state is set before the new listener is attached, so the initial value never reaches
        // it. A listener attached earlier still hears this change.
        switchButton.setChecked(isChecked);
        switchButton.setOnCheckedChangeListener(switchButtonListener);
        setOnClickListener(this::toggleSwitch);
        switchButton.setVisibility(VISIBLE);
    }

    public void setTitleAndDescription(final String title, final String description) {
        titleText.setText(title);
        // Only null hides the description, and an empty string keeps an empty line. When hidden,
        // the title gets equal top and bottom padding from the same dimension in place of the
        // description.
        if (description != null) {
            descriptionText.setText(description);
        } else {
            titleText.setPadding(0, (int) getResources().getDimension(R.dimen.privacy_row_padding),
                    0, (int) getResources().getDimension(R.dimen.privacy_row_padding));
            descriptionText.setVisibility(GONE);
        }
    }

    public void setChangeListener(final CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        switchButton.setOnCheckedChangeListener(checkedChangeListener);
    }

    public void setFont(final Context context) {
        // From API 23 the single-argument setTextAppearance is used; older devices need the
        // overload that takes a Context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            titleText.setTextAppearance(R.style.KPNMetricRegular);
        } else {
            titleText.setTextAppearance(context, R.style.KPNMetricRegular);
        }
    }

    /**
     * Uses the same tinted check as showTickIcon, but can also hide the icon. The rotation is
     * reset in both cases.
     */
    public void setIconTickRow(final boolean isIconVisible) {
        final int tickColor = HaloProfileScreenModule.get().getTickColor();
        iconView.setRotation(0);
        if (!isIconVisible) {
            iconView.setVisibility(GONE);
        } else {
            iconView.setImageDrawable(
                    ViewUtils.createTintedDrawable(getContext(), R.drawable.icon_check, tickColor));
            iconView.setVisibility(VISIBLE);
        }
    }

    public SettingsRowView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Child views that handle clicks would otherwise consume taps before the row sees them.
     * Passing null clears every one of them.
     */
    @Override
    public void setOnClickListener(final OnClickListener l) {
        super.setOnClickListener(l);
        mainLayout.setOnClickListener(l);
        titleText.setOnClickListener(l);
        descriptionText.setOnClickListener(l);
        iconView.setOnClickListener(l);
        divider.setOnClickListener(l);
    }

    public void setTitleSize(int value) {
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
    }

    public void setTypeface(final Typeface typeface) {
        titleText.setTypeface(typeface);
        descriptionText.setTypeface(typeface);
    }
}
