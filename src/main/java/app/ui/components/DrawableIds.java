/*
 * Exposes two drawable resource ids as constants for row icons in this package.
 */
package app.ui.components;

import com.telfort.mobile.android.R;

/**
 * Row icon drawables.
 */
public final class DrawableIds {
    public static final int defaultIcon = R.drawable.default_icon;
    public static final int selectableIcon = R.drawable.selectable_icon;
}
