package app.intro;

import com.telfort.mobile.android.R;

/**
 * Integer resources: the intro overlay text styles and the spark dot count.
 */
public final class TextStyles {
    public static final int DESCRIPTION_STYLE = R.integer.DESCRIPTION_STYLE;
    public static final int TITLE_STYLE = R.integer.TITLE_STYLE;
    public static final int dotCount = R.integer.dotCount;
}
