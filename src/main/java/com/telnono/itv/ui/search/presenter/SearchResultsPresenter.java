/*
 * Pages through the results of one category for the search results list. pageStart and pageEnd
 * hold the range last requested. loadMoreResults advances that range by the configured page size
 * and asks the SearchModel for the slice, using an EPG time window from EpgManager that differs
 * for past and future programmes. Results return through onSearchResults and are appended to the
 * view.
 */
package com.telnono.itv.ui.search.presenter;

import android.util.Log;

import com.telnono.itv.base.mvp.BaseModel;
import com.telnono.itv.base.mvp.BasePresenter;
import com.telnono.itv.halo.HaloManager;
import com.telnono.itv.halo.modules.HaloEpgScreenModule;
import com.telnono.itv.halo.modules.HaloSearchModule;
import com.telnono.itv.ui.epg.manager.EpgManager;
import com.telnono.itv.ui.search.model.SearchModel;
import com.telnono.itv.ui.search.view.SearchResultType;
import com.telnono.itv.ui.search.view.SearchResultsContract;

/**
 * Presenter for the search results list.
 */
public class SearchResultsPresenter extends BasePresenter<SearchResultsContract> implements SearchModel.SearchModelListener {

    /**
     * The range starts at 0 to the page size, so the first call to loadMoreResults already
     * requests the slice after it.
     */
    private int pageStart = 0;
    private int pageEnd = HaloSearchModule.Companion.a().getSearchResultsPageSize();

    private SearchModel searchModel = new SearchModel(this);

    @Override
    public BaseModel getViewCallback() {
        return getSearchModel();
    }

    public void showMoreResultsTitle(SearchResultType type) {
        // Stays null for a type with no case below, such as MORE_RESULTS, and the view then
        // receives null.
        String title = null;
        switch (type) {
            case CHANNEL:
                title = HaloSearchModule.Companion.a().searchMoreResultsTitleChannels();
                break;
            case VOD:
                title = HaloSearchModule.Companion.a().searchMoreResultsTitleVod();
                break;
            case EPG_PAST:
                title = HaloSearchModule.Companion.a().searchMoreResultsTitlePast();
                break;
            case EPG_FUTURE:
                title = HaloSearchModule.Companion.a().searchMoreResultsTitleFuture();
                break;
        }

        if (hasView()) {
            getView().setMoreResultsTitle(title);
        }
    }

    public void loadMoreResults(String query, SearchResultType type, int lastItemPosition) {
        try {
            checkViewAttached();

            if (pageEnd >= lastItemPosition) {
                return; // current results are the complete set
            }

            HaloEpgScreenModule haloEpgScreenModule = HaloManager.getInstance().getEpgScreenModule();

            // With a page size of 10 and lastItemPosition 35, successive calls request 11–21, then
            // 22–32, then 33–35. The fourth call returns early because pageEnd 35 is no longer
            // below 35.
            pageStart += HaloSearchModule.Companion.a().getSearchResultsPageSize() + 1;
            pageEnd = Math.min(pageStart + HaloSearchModule.Companion.a().getSearchResultsPageSize(), lastItemPosition);
            Log.d("SearchResultsPresenter", "from: "+pageStart+" to: "+pageEnd);
            switch (type) {
                case VOD:
                    searchModel.searchVod(query, pageStart, pageEnd);
                    break;
                case EPG_PAST:
                    // Past programmes are searched from the EPG past start up to EpgManager's past
                    // limit. Future ones are searched from the future limit up to the future end.
                    searchModel.searchEpg(query, pageStart, pageEnd, EpgManager.getInstance().getPastStart(haloEpgScreenModule), EpgManager.getInstance().getPastLimit());
                    break;
                case EPG_FUTURE:
                    searchModel.searchEpg(query, pageStart, pageEnd, EpgManager.getInstance().getFutureLimit(), EpgManager.getInstance().getFutureEnd(haloEpgScreenModule));
                    break;
            }
        } catch (NotAttachedException e) {

        }

    }

    public SearchModel getSearchModel() {
        return searchModel;
    }

    @Override
    public void onSearchResults(SearchModel.SearchResult result) {

        getView().appendResults(result);
    }

    @Override
    public void onSearchCancelled() {

    }
}
