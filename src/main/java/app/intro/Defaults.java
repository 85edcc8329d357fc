package app.intro;

import com.telfort.mobile.android.R;

/**
 * Default drawable of the brand view.
 */
public final class Defaults {
    public static final int brandIcon = R.drawable.brand_icon;
}
