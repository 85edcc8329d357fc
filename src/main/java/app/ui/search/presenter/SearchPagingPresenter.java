/*
 * Loads further pages of search results for one result type and passes them to the attached
 * MoreSearchResultsView. loadMore moves the offset and page limit forward and asks the
 * SearchController for that range. Results come back through onResults and go on to showResults.
 * updateMoreTitle picks the header title for each type. Offset and limit persist across calls, so
 * an instance tracks the paging of a single list.
 */
package app.ui.search.presenter;

import nl.briberel.app.base.presenters.BasePresenter;
import nl.briberel.halo.dtos.modules.HaloEpgScreenModule;
import nl.briberel.halo.dtos.modules.HaloSearchModule;

import app.content.loaders.SearchController;
import app.epg.EpgChannelManager;
import app.result.ResultType;
import app.search.results.adapter.MoreSearchResultsView;

public class SearchPagingPresenter extends BasePresenter<MoreSearchResultsView> implements SearchController.SearchListener {
    public SearchController loader;
    /**
     * The starting state treats the first page as items 0 up to one page size.
     */
    public int offset = 0;
    public int pageLimit = HaloSearchModule.Companion.get().getSearchResultsPageSize();

    public SearchPagingPresenter() {
        this.loader = new SearchController(this);
    }

    @Override
    public void onResults(SearchController.SearchResult result) {
        getView().showResults(result);
    }

    @Override
    public void onError() {
    }

    public void updateMoreTitle(ResultType forType) {
        String title = null;
        // A type with no case here leaves title null, and that null is passed on to the view.
        switch (forType) {
            case CHANNEL:
                title = HaloSearchModule.get().getSearchMoreResultsTitleChannels();
                break;
            case EPG_FUTURE:
                title = HaloSearchModule.get().getSearchMoreResultsTitleFuture();
                break;
            case EPG_PAST:
                title = HaloSearchModule.get().getSearchMoreResultsTitlePast();
                break;
            case VOD:
                title = HaloSearchModule.get().getSearchMoreResultsTitleVod();
                break;
        }

        // When no view is attached the title is dropped instead of throwing.
        if (isViewAttached()) getView().showMoreTitle(title);
    }

    public SearchController getLoader() {
        return loader;
    }

    public void loadMore(String searchTerm, ResultType forType, int totalItems) {
        try {
            // A MvpViewNotAttachedException thrown here is caught at the end, so the call ends
            // before any paging state changes.
            checkViewAttached();
            // Example with page size 20 and 50 items: first call, 20 < 50, so offset becomes 21
            // and pageLimit min(41, 50) = 41; second call gives offset 42 and pageLimit 50; a
            // third call returns here because 50 >= 50.
            if (pageLimit >= totalItems) return;
            // Move to the next page, capped at the total number of items
            offset = offset + (HaloSearchModule.Companion.get().getSearchResultsPageSize() + 1);
            pageLimit = Math.min(offset + HaloSearchModule.Companion.get().getSearchResultsPageSize(), totalItems);
            final String range = "from: " + offset + " to: " + pageLimit;
            switch (forType) {
                case EPG_FUTURE:
                    // Future EPG searches run from today's start to the future limit with false as
                    // the last argument; past EPG searches run from the past limit to
                    // getLastSecondTime with true. Other types move the paging state forward but
                    // start no request.
                    getLoader().loadEpgPage(searchTerm, offset, pageLimit, EpgChannelManager.getInstance().getTodayStart(),
                            EpgChannelManager.getInstance().getFutureLimitTime(HaloEpgScreenModule.get()), false);
                    break;
                case EPG_PAST:
                    getLoader().loadEpgPage(searchTerm, offset, pageLimit, EpgChannelManager.getInstance().getPastLimitTime(HaloEpgScreenModule.get()),
                            EpgChannelManager.getInstance().getLastSecondTime(), true);
                    break;
                case VOD:
                    getLoader().loadVodPage(searchTerm, offset, pageLimit);
                    break;
            }
        } catch (BasePresenter.MvpViewNotAttachedException e) {
        }
    }
}
