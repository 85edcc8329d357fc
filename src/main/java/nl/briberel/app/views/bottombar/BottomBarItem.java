/*
 * A bottom-navigation tab view that inflates its layout into itself, reads an icon and a tab type
 * from styled attributes, and mirrors a boolean selection flag onto the icon view's selected
 * state. Selection lives in the public selected field: setSelectedTab writes the field and pushes
 * it to the icon, and refreshSelection re-applies the stored flag after instance state is
 * restored. The nested enum maps the integer type attribute to a tab constant.
 */
package nl.briberel.app.views.bottombar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.telfort.mobile.android.R;

import app.ui.res.ThemeAttrIds;

import icepick.Icepick;

public class BottomBarItem extends RelativeLayout {
    public View rootView;
    public AppCompatImageView iconView;

    public boolean selected;
    public TabType type;

    public BottomBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs);
    }

    private void setThumbnail(Drawable drawable) {
        this.iconView.setImageDrawable(drawable);
    }

    public final void init(AttributeSet attrs) {
        rootView = inflate(getContext(), R.layout.bottom_menu_item, this);

        iconView = rootView.findViewById(R.id.bottom_navigation_item_icon);

        TextView notificationsView = rootView.findViewById(R.id.bottom_navigation_notification);

        // Attributes are read by index within ThemeAttrIds.bottomBarItem: index 1 holds the icon
        // and index 0 the tab type id.
        TypedArray properties = getContext().getTheme().obtainStyledAttributes(attrs, ThemeAttrIds.bottomBarItem, 0, 0);
        if (properties.hasValue(1)) {
            Drawable icon = properties.getDrawable(1);

            if (icon != null) {
                this.setThumbnail(icon);
            }
        }

        if (properties.hasValue(0)) {
            // A value of 2 resolves to WATCH; any value without a matching constant makes fromId
            // throw, which aborts construction of the view.
            int type = properties.getInt(0, 0);

            this.type = TabType.fromId(type);
        }

        // The TypedArray must be recycled once reading is done and is not touched after this
        // point.
        properties.recycle();

        // During construction selected is still false, so the icon starts in its unselected state.
        this.iconView.setSelected(selected);
    }

    public boolean isTabSelected() {
        return this.selected;
    }

    public void refreshSelection() {
        this.setSelectedTab(selected);
    }

    public TabType getType() {
        return type;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        Icepick.restoreInstanceState(this, state);
        super.onRestoreInstanceState(state);

        // Writing the selected field does not update the icon on its own, so the restored flag is
        // pushed back to the view here.
        this.refreshSelection();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable state = super.onSaveInstanceState();
        Icepick.saveInstanceState(this, state);
        return state;
    }

    public void setSelectedTab(boolean selected) {
        this.selected = selected;
        this.iconView.setSelected(isTabSelected());
    }

    public void setType(TabType type) {
        this.type = type;
    }

    public enum TabType {
        HOME(0),
        SEARCH(1),
        WATCH(2),
        NOTIFICATION(3),
        PROFILE(4);

        private int id;

        TabType(int id) {
            this.id = id;
        }

        /**
         * Linear scan over the five constants comparing their stored ids; an unmatched id such as
         * 5 or -1 falls through to the exception.
         */
        public static TabType fromId(int id) {
            for (TabType type : TabType.values()) {
                if (type.id == id) {
                    return type;
                }
            }

            throw new IllegalArgumentException();
        }
    }
}
