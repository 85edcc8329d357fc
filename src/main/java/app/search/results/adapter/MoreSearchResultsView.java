/*
 * Callbacks for a screen that shows further search results and a title for the selected entry.
 */
package app.search.results.adapter;

import app.content.loaders.SearchController;
import app.presentation.base.ViewModelMarker;

public interface MoreSearchResultsView extends ViewModelMarker {
    void showResults(SearchController.SearchResult searchResult);

    void showMoreTitle(String selected);
}
