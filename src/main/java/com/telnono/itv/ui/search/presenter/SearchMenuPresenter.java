/*
 * Runs a search for the search menu and passes the combined results to SearchMenuView. search
 * shows loading, reads the EPG window bounds from EpgManager for the screen module that
 * HaloManager supplies, and asks the SearchModel. The model answers through onSearchResults, which
 * hands the result to the view. The same SearchModel is exposed as the view callback.
 */
package com.telnono.itv.ui.search.presenter;

import com.telnono.itv.base.mvp.BaseModel;
import com.telnono.itv.base.mvp.BasePresenter;
import com.telnono.itv.halo.HaloManager;
import com.telnono.itv.halo.modules.HaloEpgScreenModule;
import com.telnono.itv.ui.epg.manager.EpgManager;
import com.telnono.itv.ui.search.model.SearchModel;
import com.telnono.itv.ui.search.view.SearchMenuView;

public class SearchMenuPresenter extends BasePresenter<SearchMenuView> implements SearchModel.SearchModelListener {
    private SearchModel searchModel = new SearchModel(this);

    @Override
    public BaseModel getViewCallback() {
        return getSearchModel();
    }

    public void search(String query) {
        checkViewAttached();
        getView().setLoading(true);
        HaloEpgScreenModule haloEpgScreenModule = HaloManager.getInstance().getEpgScreenModule();
        searchModel.search(query, EpgManager.getInstance().getPastStart(haloEpgScreenModule), EpgManager.getInstance().getFutureEnd(haloEpgScreenModule));
    }

    public SearchModel getSearchModel() {
        return searchModel;
    }

    @Override
    public void onSearchResults(SearchModel.SearchResult result) {
        getView().showResults(result);
    }

    @Override
    public void onSearchCancelled() {

    }
}
