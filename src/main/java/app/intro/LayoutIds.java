/*
 * Aliases layout resource ids for inflation, for example with LayoutInflater.inflate, and holds no
 * views itself.
 */
package app.intro;

import com.telfort.mobile.android.R;

/**
 * Layouts of the intro overlay and the design-system components.
 */
public final class LayoutIds {
    /**
     * Only INTRODUCTION_LAYOUT is upper case; its resource name is still introduction_layout.
     */
    public static final int INTRODUCTION_LAYOUT = R.layout.introduction_layout;
    public static final int animatedToggle = R.layout.animated_toggle;
    public static final int button = R.layout.button;
    public static final int carouselSection = R.layout.carousel_section;
    public static final int chip = R.layout.chip;
    public static final int filterBarItem = R.layout.filter_bar_item;
    public static final int moodCard = R.layout.mood_card;
    public static final int row = R.layout.row;
    public static final int toggleButton = R.layout.toggle_button;
}
