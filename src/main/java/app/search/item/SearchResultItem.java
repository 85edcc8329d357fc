package app.search.item;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import app.content.model.ContentViewModel;

/**
 * Search hit whose title comes from bookmarkId, so getTitle() and setBookmarkId() both work on that
 * one field.
 */
public class SearchResultItem extends ContentViewModel {
    public Long number = 0L;
    public String bookmarkId = "";
    public String subtitle2 = "";

    public void setNumberAlt(Long numberAlt) {
    }

    public void setNumberHint(Long numberHint) {
    }


    @Override
    public List<String> getTags() {
        // Returns a new mutable list on each call, so callers may change it freely. A null title
        // or subtitle still appears as a null element.
        return new LinkedList<>(Arrays.asList(getTitle(), getSubtitle2()));
    }

    public String getTitle() {
        return this.bookmarkId;
    }

    public String getSubtitle2() {
        return this.subtitle2;
    }

    public Long getNumber() {
        return this.number;
    }

    public void setBookmarkId(String bookmarkId) {
        this.bookmarkId = bookmarkId;
    }

    public void setSubtitle2(String subtitle) {
        this.subtitle2 = subtitle;
    }

    public void setNumber(Long number) {
        this.number = number;
    }
}
