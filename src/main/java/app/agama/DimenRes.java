/*
 * Holds the app's dimension resource IDs, copied from the generated R.dimen class, for carousel
 * item spacing, side margins and the column count of each carousel kind.
 */
package app.agama;

import com.telfort.mobile.android.R;

/**
 * Dimension resources that size the carousels.
 */
public final class DimenRes {
    public static final int CAROUSEL_ITEM_SPACING = R.dimen.CAROUSEL_ITEM_SPACING;
    public static final int CAROUSEL_SIDE_MARGIN = R.dimen.CAROUSEL_SIDE_MARGIN;
    /**
     * Each field holds a resource ID rather than the number itself, so counts are read through
     * Resources.
     */
    public static final int EPG_CAROUSEL_COLUMNS = R.dimen.EPG_CAROUSEL_COLUMNS;
    public static final int LIVE_CAROUSEL_COLUMNS = R.dimen.LIVE_CAROUSEL_COLUMNS;
    public static final int LOGO_CAROUSEL_COLUMNS = R.dimen.LOGO_CAROUSEL_COLUMNS;
    public static final int MINI_EPG_COLUMNS = R.dimen.MINI_EPG_COLUMNS;
    public static final int VOD_CAROUSEL_COLUMNS = R.dimen.VOD_CAROUSEL_COLUMNS;
    public static final int VOD_CAROUSEL_SMALL_COLUMNS = R.dimen.VOD_CAROUSEL_SMALL_COLUMNS;
    public static final int VOD_WATCH_ALL_COLUMNS = R.dimen.VOD_WATCH_ALL_COLUMNS;
}
