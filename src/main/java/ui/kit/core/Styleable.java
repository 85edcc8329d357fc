/*
 * Copies the app's styleable arrays and attribute indexes for the button, chip, filter bar item
 * and toggle button into public constants of this package.
 */
package ui.kit.core;

import com.telfort.mobile.android.R;

/**
 * Attributes of the button, toggle button, chip and filter bar item components.
 */
public final class Styleable {
    /**
     * The int[] fields are the attribute sets passed to obtainStyledAttributes, and each int field
     * beside them is an index into the TypedArray that call returns.
     */
    public static final int[] button = R.styleable.button;
    public static final int buttonDisabledIcon = R.styleable.button_buttonDisabledIcon;
    public static final int buttonEnabledIcon = R.styleable.button_buttonEnabledIcon;
    /**
     * The field names differ from the attribute names: buttonSize indexes buttonItemSize,
     * buttonStyle indexes buttonColorStyle and chipStyle indexes chipCategory.
     */
    public static final int buttonSize = R.styleable.button_buttonItemSize;
    public static final int buttonStyle = R.styleable.button_buttonColorStyle;
    public static final int[] chip = R.styleable.chip;
    public static final int chipStyle = R.styleable.chip_chipCategory;
    public static final int[] filterBarItem = R.styleable.filterBarItem;
    public static final int filterBarItemIcon = R.styleable.filterBarItem_filterBarItemIcon;
    public static final int[] toggleButton = R.styleable.toggleButton;
    public static final int toggleButtonIcon = R.styleable.toggleButton_toggleButtonIcon;
    public static final int toggleButtonText = R.styleable.toggleButton_toggleButtonText;
}
