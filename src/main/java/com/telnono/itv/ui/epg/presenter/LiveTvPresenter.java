/*
 * Feeds the live TV view from EpgManager and keeps a switcher flag in shared preferences. When
 * EpgManager reports the EPG loaded, loadLiveTv shows the cached data with the saved switch state.
 * Otherwise it shows loading and the switcher and starts a load, and LiveTvCallback fills the view
 * when day 0 arrives. Both failure callbacks clear loading and show the error.
 */
package com.telnono.itv.ui.epg.presenter;

import com.telnono.itv.base.mvp.BaseModel;
import com.telnono.itv.base.mvp.BasePresenter;
import com.telnono.itv.halo.modules.HaloErrorModule;
import com.telnono.itv.storage.AppPreferences;
import com.telnono.itv.ui.epg.manager.EpgManager;
import com.telnono.itv.ui.epg.model.EpgController;
import com.telnono.itv.ui.epg.view.LiveTvView;

/**
 * Presenter for the page fragment.
 */
public class LiveTvPresenter extends BasePresenter<LiveTvView> {

    /**
     * EPG loader.
     */
    private EpgController loader;

    /**
     * Constructor.
     */
    public LiveTvPresenter() {
        // getViewCallback returns this loader, while loadLiveTv passes a separate LiveTvCallback
        // to EpgManager.
        loader = new EpgController(new LiveTvCallback());
    }

    /**
     * Loads the epg information for live tv.
     */
    public void loadLiveTv() {
        if (hasView()) {
            // Decides on isLoaded, where EpgPresenter and EpgChannelPresenter decide on hasData.
            final boolean loaded = EpgManager.getInstance().isLoaded();
            if (loaded) {
                if (hasView()) {
                    getView().setLoading(false);
                    getView().setEpgData(EpgManager.getInstance().getEpgData(true));
                    getView().setSwitched(isSwitched());
                }
            } else {
                getView().setLoading(true);
                getView().showSwitcher();
                EpgManager.getInstance().load(new LiveTvCallback());
            }
        }
    }

    public boolean isSwitched() {
        // Defaults to true when the "is_switched" key has never been written.
        return AppPreferences.instance.getPreferences().getBoolean("is_switched", true);
    }

    public void setSwitched(boolean isSwitched) {
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        AppPreferences.instance.getPreferences().edit().putBoolean("is_switched", isSwitched).apply();
    }

    @Override
    public BaseModel getViewCallback() {
        return loader;
    }

    /**
     * Callback class for the epg load operation.
     */
    private class LiveTvCallback extends EpgController.EpgListener {

        @Override
        public void onDayLoaded(int day) {
            // Only day 0 updates the view; other days and onEpgLoaded leave it as it is.
            if (day == 0 && hasView()) { //load first/current page first
                getView().setLoading(false);
                getView().setEpgData(EpgManager.getInstance().getEpgData(true));
                getView().setSwitched(isSwitched());
            }
        }

        @Override
        public void onEpgLoaded() {
        }

        @Override
        public void onDayFailed(HaloErrorModule error) {
            if (hasView()) {
                getView().setLoading(false);
                getView().showError(error);
            }
        }

        @Override
        public void onEpgFailed(HaloErrorModule error) {
            if (hasView()) {
                getView().setLoading(false);
                getView().showError(error);
            }
        }
    }
}
