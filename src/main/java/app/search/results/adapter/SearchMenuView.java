/*
 * Callbacks for a search menu screen to show a search result and toggle its loading indicator.
 */
package app.search.results.adapter;

import app.content.loaders.SearchController;
import app.presentation.base.ViewModelMarker;

public interface SearchMenuView extends ViewModelMarker {
    void showResults(SearchController.SearchResult result);

    void setLoadingVisible(boolean visible);
}
