/*
 * Search result model built on ContentViewModel. It keeps a number and two bookmark strings, which
 * start as 0 and empty, and returns the bookmark strings as its tags.
 */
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
    /**
     * setNumber also accepts null, so getNumber can return null even though the field starts at 0.
     */
    public Long number = 0L;
    public String bookmarkId = "";
    public String bookmarkSetId = "";

    public void setNumberAlt(Long numberAlt) {
    }

    public void setNumberHint(Long numberHint) {
    }


    @Override
    public List<String> getTags() {
        // Each call builds a new two-element mutable list holding the title and the bookmark set
        // id, so callers can change it without touching this item.
        return new LinkedList<>(Arrays.asList(getTitle(), getBookmarkSetId()));
    }

    public String getTitle() {
        return this.bookmarkId;
    }

    public String getBookmarkSetId() {
        return this.bookmarkSetId;
    }

    public Long getNumber() {
        return this.number;
    }

    public void setBookmarkId(String bookmarkId) {
        this.bookmarkId = bookmarkId;
    }

    public void setBookmarkSetId(String bookmarkSetId) {
        this.bookmarkSetId = bookmarkSetId;
    }

    public void setNumber(Long number) {
        this.number = number;
    }
}
