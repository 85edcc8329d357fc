/*
 * Aliases view ids for findViewById in the intro overlay and component layouts. Android id
 * resources are app-wide, so one constant such as title or icon can name a view in several
 * layouts. A lookup finds the view only under the root it starts from, and returns null when that
 * root has none.
 */
package app.intro;

import com.telfort.mobile.android.R;

/**
 * View ids of the intro overlay and the design-system component layouts.
 */
public final class ViewIds {
    public static final int background = R.id.background;
    public static final int container = R.id.container;
    public static final int description = R.id.description;
    public static final int icon = R.id.icon;
    public static final int label = R.id.label;
    public static final int leftIcon = R.id.leftIcon;
    public static final int moodsArtwork = R.id.moodsArtwork;
    public static final int moodsSubtitle = R.id.moodsSubtitle;
    public static final int moodsTitle = R.id.moodsTitle;
    public static final int recyclerView = R.id.recyclerView;
    public static final int rightIcon = R.id.rightIcon;
    public static final int rootview = R.id.rootview;
    public static final int sparkDots = R.id.sparkDots;
    public static final int sparkIcon = R.id.sparkIcon;
    public static final int sparkRing = R.id.sparkRing;
    public static final int sparkRootView = R.id.sparkRootView;
    public static final int text = R.id.text;
    public static final int title = R.id.title;
    public static final int toggle = R.id.toggle;
    /**
     * The watchAll ids are three separate ids, one per view, not one id for the group.
     */
    public static final int watchAllChevron = R.id.watchAllChevron;
    public static final int watchAllContainer = R.id.watchAllContainer;
    public static final int watchAllText = R.id.watchAllText;
}
