/*
 * Runs watch-all searches and menu filtering through WatchAllModel and shows the results. Each
 * request puts the view into loading with an empty list before asking the model. The model answers
 * through the Callback methods, which replace the results, append to them, or report that there
 * are none.
 */
package com.telnono.itv.ui.epg.presenter;

import com.telnono.itv.base.mvp.BaseModel;
import com.telnono.itv.base.mvp.BasePresenter;
import com.telnono.itv.ui.epg.model.WatchAllModel;
import com.telnono.itv.ui.epg.view.WatchAllView;
import com.telnono.itv.views.contentcells.ContentCell2;

import java.util.List;

public class WatchAllPresenter extends BasePresenter<WatchAllView> implements WatchAllModel.Callback {

    /**
     * The model for the search watch all.
     */
    private WatchAllModel model;

    public WatchAllPresenter() {
        this.model = new WatchAllModel(this);
    }

    public void searchWatchAll(final String key){
        checkViewAttached();
        getView().setLoading(true);
        // Clears the current results before the model is asked, so results of the previous query
        // are not shown while loading.
        getView().showEmpty();
        model.search(key);
    }

    public void filterWatchAll(final String menu) {
        checkViewAttached();
        getView().setLoading(true);
        getView().showEmpty();
        model.filter(menu);
    }

    /**
     * showResults replaces the list and appendResults adds to it; both end the loading state.
     */
    @Override
    public void showResults(List<? extends ContentCell2> result) {
        getView().setLoading(false);
        getView().showResults(result);
    }

    @Override
    public void appendResults(List<? extends ContentCell2> result) {
        getView().setLoading(false);
        getView().appendResults(result);
    }

    @Override
    public void onNoResults() {
        // Skips the view update when no view is attached.
        if(getView() != null) {
            getView().setLoading(false);
            getView().showNoResults();
        }
    }

    @Override
    public BaseModel getViewCallback() {
        return model;
    }
}
