package app.ui.components;

import com.telfort.mobile.android.R;

/**
 * Theme overlay of the Switch component.
 */
public final class ThemeIds {
    public static final int switchTheme = R.style.switchTheme;
}
