/*
 * Presenter for the watch view that creates its own WatchModel once, at construction, and returns
 * that same model as the view callback required by BasePresenter.
 */
package com.telnono.itv.ui.watch.presenter;

import com.telnono.itv.base.mvp.BaseModel;
import com.telnono.itv.base.mvp.BasePresenter;
import com.telnono.itv.ui.watch.model.WatchModel;
import com.telnono.itv.ui.watch.view.WatchView;

public class WatchPresenter extends BasePresenter<WatchView>  {

    private WatchModel model;

    public WatchPresenter() {
        model = new WatchModel();
    }

    @Override
    public BaseModel getViewCallback() {
        return model;
    }
}
