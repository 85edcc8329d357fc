/*
 * Feeds a channel EPG view from EpgManager. loadEpg shows cached data at once or starts a load.
 * ChannelCallback then shows channel data when day 0 arrives, refreshes the view on every day,
 * sets the data again when the whole load ends, and shows the error on failure.
 */
package com.telnono.itv.ui.epg.presenter;

import com.telnono.itv.base.mvp.BaseModel;
import com.telnono.itv.base.mvp.BasePresenter;
import com.telnono.itv.halo.modules.HaloErrorModule;
import com.telnono.itv.ui.epg.manager.EpgManager;
import com.telnono.itv.ui.epg.model.EpgController;
import com.telnono.itv.ui.epg.view.EpgChannelView;

/**
 * The channel epg presenter
 */
public class EpgChannelPresenter extends BasePresenter<EpgChannelView> {
    /**
     * Epg loader.
     */
    private final EpgController epgLoader = new EpgController(new ChannelCallback());

    /**
     * Loads the epg data. The given range is not used.
     * @param from Start of the range.
     * @param to End of the range.
     */
    public void loadEpg(final long from, final long to) {
        if(hasView()) {
            EpgManager.getInstance().isLoaded();
            final boolean isLoading = EpgManager.getInstance().isLoading();
            final boolean isData = EpgManager.getInstance().hasData();
            getView().setLoading(isLoading);
            // hasData decides the outcome: the loading flag set just above is replaced with false
            // when data exists and with true otherwise.
            if(isData) {
                getView().setLoading(false);
                getView().setEpgData(EpgManager.getInstance().getEpgData(true));
            } else {
                getView().setLoading(true);
                EpgManager.getInstance().load(new ChannelCallback());
            }
        }
    }

    @Override
    public BaseModel getViewCallback() {
        return null;
    }

    /**
     * Utility class for callback of epg load.
     */
    private class ChannelCallback extends EpgController.EpgListener {

        @Override
        public void onDayLoaded(int day) {
            // Day 0 fills the view first, then falls through to the refresh that every day gets.
            if(day == 0 && hasView()) { //load first/current page first
                getView().setLoading(false);
                // The callbacks use getChannelData, while loadEpg uses getEpgData(true).
                getView().setEpgData(EpgManager.getInstance().getChannelData());
            }
            if(hasView()) {
                getView().refreshView();
            }
        }

        @Override
        public void onEpgLoaded() {
            if(hasView()) {
                getView().setLoading(false);
                getView().setEpgData(EpgManager.getInstance().getChannelData());
            }
        }

        @Override
        public void onEpgFailed(HaloErrorModule error) {
            if(hasView()) {
                getView().setLoading(false);
                getView().showError(error);
            }
        }
    }
}
