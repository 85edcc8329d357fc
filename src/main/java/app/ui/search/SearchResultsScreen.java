/*
 * Supplies the search screen's fragment through SearchMenuFragment's companion create().
 */
package app.ui.search;

import app.home.FragmentProvider;
import app.ui.base.PresenterFragment;

public class SearchResultsScreen extends FragmentProvider {

    @Override
    public PresenterFragment createFragment() {
        return SearchMenuFragment.Companion.create();
    }
}
