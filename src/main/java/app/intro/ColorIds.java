/*
 * Aliases color resource ids under names that copy the resource names exactly, case included.
 * Upper-case names belong to the intro overlay, and lowerCamel names belong to the design-system
 * components. Each int is a resource id, not a color. It must be resolved, for example with
 * ContextCompat.getColor, before it can serve as an ARGB value such as the ones animateColor
 * takes.
 */
package app.intro;

import com.telfort.mobile.android.R;

/**
 * Color resources of the intro overlays and the design-system components.
 */
public final class ColorIds {
    public static final int DESCRIPTION_TEXT = R.color.DESCRIPTION_TEXT;
    /**
     * ICON_TINT and iconTint are separate resources with separate ids, so they can hold different
     * colors.
     */
    public static final int ICON_TINT = R.color.ICON_TINT;
    public static final int INTRO_BACKGROUND = R.color.INTRO_BACKGROUND;
    public static final int OUTER_CIRCLE = R.color.OUTER_CIRCLE;
    public static final int OUTER_CIRCLE_BORDER = R.color.OUTER_CIRCLE_BORDER;
    public static final int TARGET_CIRCLE = R.color.TARGET_CIRCLE;
    public static final int TITLE_TEXT = R.color.TITLE_TEXT;
    public static final int brandTintEnd = R.color.brandTintEnd;
    public static final int brandTintMiddle = R.color.brandTintMiddle;
    public static final int brandTintStart = R.color.brandTintStart;
    public static final int controlDefault = R.color.controlDefault;
    public static final int controlPressed = R.color.controlPressed;
    public static final int defaultBackground = R.color.defaultBackground;
    /**
     * defaultText and textDefault are likewise two distinct resources, as are primary and
     * primaryDefault.
     */
    public static final int defaultText = R.color.defaultText;
    public static final int disabledAccent = R.color.disabledAccent;
    public static final int disabledBackground = R.color.disabledBackground;
    public static final int disabledNeutral = R.color.disabledNeutral;
    public static final int disabledText = R.color.disabledText;
    public static final int iconTint = R.color.iconTint;
    public static final int information = R.color.information;
    public static final int outlineAccent = R.color.outlineAccent;
    public static final int outlineActiveDefault = R.color.outlineActiveDefault;
    public static final int outlineActivePressed = R.color.outlineActivePressed;
    public static final int pressedBackground = R.color.pressedBackground;
    public static final int pressedText = R.color.pressedText;
    public static final int price = R.color.price;
    public static final int primary = R.color.primary;
    public static final int primaryDefault = R.color.primaryDefault;
    public static final int primaryPressed = R.color.primaryPressed;
    public static final int secondary = R.color.secondary;
    public static final int sectionBackground = R.color.sectionBackground;
    public static final int selectableIconTint = R.color.selectableIconTint;
    public static final int selectedColor = R.color.selectedColor;
    public static final int textDefault = R.color.textDefault;
    public static final int textDisabled = R.color.textDisabled;
    public static final int textPressed = R.color.textPressed;
    /**
     * textPrimary and textSecondary have ids separate from primary and secondary, so changing one
     * of these resources leaves the other unchanged.
     */
    public static final int textPrimary = R.color.textPrimary;
    public static final int textSecondary = R.color.textSecondary;
    public static final int type = R.color.type;
    public static final int unselectedColor = R.color.unselectedColor;
    /**
     * unselectedStrokeColor is its own resource, separate from unselectedColor.
     */
    public static final int unselectedStrokeColor = R.color.unselectedStrokeColor;
}
