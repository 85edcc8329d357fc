/*
 * Supplies the channel picker's list from EpgManager, or from CalraLioModel when EpgManager has
 * not loaded channels yet. It answers search text with EpgManager's search results. Model results
 * come back through onChannelsLoaded and onLoadFailed.
 */
package com.telnono.itv.ui.epg.presenter;

import com.telnono.itv.base.mvp.BaseModel;
import com.telnono.itv.base.mvp.BasePresenter;
import com.telnono.itv.network.vo.ChannelMetadata;
import com.telnono.itv.ui.epg.manager.EpgManager;
import com.telnono.itv.ui.epg.model.CalraLioModel;
import com.telnono.itv.ui.epg.view.CalraLioView;

/**
 * Presenter for the channel picker.
 */
public class CalraLioPresenter extends BasePresenter<CalraLioView> implements CalraLioModel.Callback {

    /**
     * The repo.
     */
    private CalraLioModel repository;

    /**
     * Constructor.
     */
    public CalraLioPresenter() {
        this.repository = new CalraLioModel(this);
    }

    public void loadChannels() {
        if(hasView()) {
            // An already loaded list is shown synchronously with no loading state; otherwise the
            // view shows loading until the model calls back.
            if(EpgManager.getInstance().isChannelListLoaded()) {
                onChannelsLoaded(EpgManager.getInstance().getChannels(false));
            } else {
                getView().setLoading(true);
                repository.load();
            }
        }
    }

    @Override
    public BaseModel getViewCallback() {
        return repository;
    }

    @Override
    public void onChannelsLoaded(final ChannelMetadata[] channels) {
        // resetScroll true makes the fragment scroll to the current channel.
        getView().showChannels(channels,true);
    }

    @Override
    public void onLoadFailed() {
        getView().setLoading(false);
        getView().showEmpty();
    }

    public void searchChannels(String value) {
        if(getView() == null) {
            return;
        }
        // Search results are sent with resetScroll false, so the fragment scrolls the list to the
        // top.
        final ChannelMetadata[] channels = EpgManager.getInstance().searchChannels(value,true);
        getView().showChannels(channels,false);
    }
}
