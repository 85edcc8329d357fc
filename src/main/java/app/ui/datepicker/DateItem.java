/*
 * Holds one day for the date picker with its selection flag; the one-argument constructor leaves
 * the item unselected, since the boolean defaults to false.
 */
package app.ui.datepicker;

import java.util.Date;

public class DateItem {

    public DateItem(Date date, boolean selected) {
        this.date = date;
        this.selected = selected;
    }

    public DateItem(Date date) {
        this.date = date;
    }

    public boolean selected;
    public Date date;


    public Date getDate() {
        return date;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
