/*
 * Re-exports view ids of the menu, dialog, filter bar and season picker layouts as static int
 * fields. Each field holds the value of the matching id in the generated R class, so ViewIds.x and
 * R.id.x find the same view.
 */
package app.ui.res;

import com.telfort.mobile.android.R;

/**
 * View ids of the menus, dialogs, filter bar and season picker layouts.
 */
public final class ViewIds {
    /**
     * Each field only copies its R.id entry, so a new layout id needs its own field here before
     * code can reach it through this class.
     */
    public static final int calendarCancelButton = R.id.calendarCancelButton;
    public static final int calendarMenuRecyclerView = R.id.calendarMenuRecyclerView;
    public static final int cancelButton = R.id.cancelButton;
    public static final int cancelText = R.id.cancelText;
    public static final int closeButton = R.id.closeButton;
    public static final int deleteButton = R.id.deleteButton;
    public static final int descriptionTextView = R.id.descriptionTextView;
    public static final int deviceActiveDate = R.id.deviceActiveDate;
    public static final int deviceName = R.id.deviceName;
    public static final int editButton = R.id.editButton;
    /**
     * The field is camel case, but the resource id is empty_page, so renaming either one means
     * changing this line.
     */
    public static final int emptyPage = R.id.empty_page;
    public static final int filter = R.id.filter;
    public static final int genres = R.id.genres;
    public static final int image = R.id.image;
    public static final int loader = R.id.loader;
    public static final int menuCancelButton = R.id.menuCancelButton;
    public static final int menuIcon = R.id.menuIcon;
    public static final int menuRecyclerView = R.id.menuRecyclerView;
    public static final int menuTitle = R.id.menuTitle;
    public static final int nowActive = R.id.nowActive;
    public static final int okButton = R.id.okButton;
    public static final int price = R.id.price;
    public static final int rowAll = R.id.rowAll;
    public static final int rowFavorites = R.id.rowFavorites;
    public static final int rowOoh = R.id.rowOoh;
    /**
     * SeasonPickerPopupView looks this view up through R.id directly, and both routes give the
     * same view.
     */
    public static final int seasonMenuRecyclerView = R.id.seasonMenuRecyclerView;
    public static final int seasonPickerArrow = R.id.seasonPickerArrow;
    public static final int seasonPickerButton = R.id.seasonPickerButton;
    public static final int seasonPickerLayout = R.id.seasonPickerLayout;
    public static final int seasonPickerText = R.id.seasonPickerText;
    public static final int sort = R.id.sort;
    public static final int titleTextView = R.id.titleTextView;
    public static final int triangle = R.id.triangle;
    public static final int triangleBottom = R.id.triangleBottom;
}
