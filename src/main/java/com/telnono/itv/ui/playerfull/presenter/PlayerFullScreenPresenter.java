/*
 * Drives a full-screen player view from the shared EpgManager playback state. togglePlayback
 * either hands the current stream to the view at once, or shows loading and registers a
 * PlaybackListener with EpgManager. That listener later clears loading and then either plays the
 * current stream or shows a playback error. Every view call is guarded by hasView, so callbacks
 * that arrive after the view detaches change nothing.
 */
package com.telnono.itv.ui.playerfull.presenter;

import com.telnono.itv.base.mvp.BaseModel;
import com.telnono.itv.base.mvp.BasePresenter;
import com.telnono.itv.halo.modules.HaloErrorModule;
import com.telnono.itv.ui.epg.model.EpgController;
import com.telnono.itv.ui.epg.manager.EpgManager;
import com.telnono.itv.ui.playerfull.contract.PlayerFullView;

public class PlayerFullScreenPresenter extends BasePresenter<PlayerFullView> {

    /**
     * Controller returned as the view callback. It carries its own PlaybackListener, separate from
     * the ones that togglePlayback registers with EpgManager.
     */
    private EpgController player = new EpgController(new PlaybackListener());

    public void togglePlayback(long pastStart, long futureEnd) {
        if (hasView()) {
            // Only EpgManager.isPlaying decides the branch.
            if (EpgManager.getInstance().isPlaying()) {
                if (hasView()) {
                    getView().setLoading(false);
                    getView().playStream(EpgManager.getInstance().getCurrentStream());
                }
            } else {
                getView().setLoading(true);
                EpgManager.getInstance().addListener(new PlaybackListener());
            }
        }
    }

    @Override
    public BaseModel getViewCallback() {
        return player;
    }

    private class PlaybackListener extends EpgController.EpgListener {

        @Override
        public void onPlaybackEnded() {
            if (hasView()) {
                getView().setLoading(false);
                getView().playStream(EpgManager.getInstance().getCurrentStream());
            }

        }

        @Override
        public void onPlaybackError(HaloErrorModule haloError) {
            if (hasView()) {
                getView().setLoading(false);
                getView().showPlaybackError();
            }
        }

    }
}
