package app.intro;

import com.telfort.mobile.android.R;

/**
 * Font resources of the intro overlay and the two-style text view.
 */
public final class Fonts {
    public static final int DESCRIPTION_FONT = R.font.description_font;
    public static final int TITLE_FONT = R.font.title_font;
    public static final int bold = R.font.bold;
    public static final int regular = R.font.regular;
}
