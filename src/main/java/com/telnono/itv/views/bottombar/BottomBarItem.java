/*
 * Bottom navigation tab view that inflates an icon and a notification view. It reads its icon
 * drawable and tab type from styled attributes. Its selected flag is mirrored onto the icon's
 * selected state, and refreshSelectedState pushes the flag back to the icon after a restore.
 * TabType maps each integer attribute value to a tab.
 */
package com.telnono.itv.views.bottombar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import b.a_2;
import com.telnono.itv.ItvStyleables;
import com.telfort.mobile.android.R;

public class BottomBarItem extends RelativeLayout {
    private View rootView;
    private ImageView iconView;
    private TextView notificationView;
    /**
     * Package-private fields. selected is the value that setSelectedTab and refreshSelectedState
     * copy to the icon.
     */
    boolean selected;
    TabType type;

    public BottomBarItem(Context context) {
        super(context);
        init(null);
    }

    public BottomBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public BottomBarItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        rootView = inflate(getContext(), R.layout.bottom_menu_item, this);

        iconView = rootView.findViewById(R.id.bottom_navigation_item_icon);
        notificationView = rootView.findViewById(R.id.bottom_navigation_notification);

        // attrs is null for the one-argument constructor. The array is still obtained, and only
        // the hasValue checks decide what gets applied.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs,
                ItvStyleables.Styleables.BottomBarItem,
                0, 0);

        // Index 1 is read as a drawable and shown as the icon; a null drawable is ignored.
        if(a.hasValue(1)) {
            Drawable textColor = a.getDrawable(1);
            if(textColor != null)
                setThumbnail(textColor);
        }


        if(a.hasValue(0)) {
            // Index 0 is an int passed to TabType.fromId. Any id outside 0 to 4 throws
            // IllegalArgumentException during inflation.
            type = TabType.fromId(a.getInt(0, 0));
        }
        // Recycling releases the array, so it must come after the last read.
        a.recycle();

        // Syncs the icon with the flag's default of false at inflation.
        iconView.setSelected(selected);
    }

    public void setType(TabType type) {
        this.type = type;
    }

    public TabType getType() {
        return type;
    }

    private void setThumbnail(final Drawable drawable) {
        iconView.setImageDrawable(drawable);

    }

    public boolean isSelectedTab() {
        return selected;
    }

    public void setSelectedTab(boolean isSelected) {
        selected = isSelected;
        iconView.setSelected(isSelectedTab());
    }

    public void refreshSelectedState(){
        setSelectedTab(selected);

    }

    @Override
    public Parcelable onSaveInstanceState() {
        return a_2.a(this, super.onSaveInstanceState());
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(a_2.b(this, state));
        // Runs after the restore so the icon reflects whatever selected holds afterwards.
        refreshSelectedState();
    }

    /**
     * Tab kinds with fixed ids 0 to 4, matching the integer values of the type attribute.
     */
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
         * Linear search over the values; for example, fromId(2) returns WATCH. If nothing matches,
         * it throws IllegalArgumentException.
         */
        public static TabType fromId(int id) {
            for (TabType type : values()) {
                if (type.id == id) return type;
            }
            throw new IllegalArgumentException();
        }
    }
}
