/*
 * Exposes the Row styleable array and its attribute indexes as constants for reading Row
 * attributes.
 */
package app.ui.components;

import com.telfort.mobile.android.R;

/**
 * Attributes of the Row component.
 */
public final class StyleableIds {
    public static final int[] Row = R.styleable.Row;
    /**
     * Each index is a position in the Row array, not an attribute id.
     */
    public static final int Row_row_description = R.styleable.Row_row_description;
    public static final int Row_row_icon = R.styleable.Row_row_icon;
    public static final int Row_row_label_text = R.styleable.Row_row_label_text;
    public static final int Row_row_title = R.styleable.Row_row_title;
    public static final int Row_row_type = R.styleable.Row_row_type;
}
