package ui.kit.core;

import com.telfort.mobile.android.R;

/**
 * Background drawable of the filter bar item.
 */
public final class Drawables {
    public static final int chip = R.drawable.chip;
}
