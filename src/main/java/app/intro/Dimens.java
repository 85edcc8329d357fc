/*
 * Aliases dimension resource ids, in upper case for the intro overlay and lowerCamel for the
 * components. Each int is an id. Resources.getDimension or getDimensionPixelSize turn it into
 * pixels for the current screen density, so the same id gives more pixels on a denser screen.
 */
package app.intro;

import com.telfort.mobile.android.R;

/**
 * Dimension resources of the intro overlay and the design-system components.
 */
public final class Dimens {
    public static final int INTRO_PADDING = R.dimen.INTRO_PADDING;
    public static final int PLACEHOLDER_RADIUS = R.dimen.PLACEHOLDER_RADIUS;
    public static final int TARGET_RADIUS = R.dimen.TARGET_RADIUS;
    public static final int TITLE_TEXT_SIZE = R.dimen.TITLE_TEXT_SIZE;
    public static final int cardRadius = R.dimen.cardRadius;
    public static final int carouselEdge = R.dimen.carouselEdge;
    public static final int carouselSpacing = R.dimen.carouselSpacing;
    public static final int chipStrokeWidth = R.dimen.chipStrokeWidth;
    public static final int iconMarginEnd = R.dimen.iconMarginEnd;
    public static final int iconWidthHidden = R.dimen.iconWidthHidden;
    public static final int iconWidthVisible = R.dimen.iconWidthVisible;
    /**
     * The three item sizes are independent resources, and nothing here keeps them in order.
     */
    public static final int itemSizeLarge = R.dimen.itemSizeLarge;
    public static final int itemSizeMedium = R.dimen.itemSizeMedium;
    public static final int itemSizeSmall = R.dimen.itemSizeSmall;
    public static final int itemTextSize = R.dimen.itemTextSize;
    public static final int strokeWidth = R.dimen.strokeWidth;
}
