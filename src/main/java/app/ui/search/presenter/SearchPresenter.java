/*
 * Runs a search bounded by the EPG past and future time limits, with the term coming either from a
 * caller or from speech recognition. restartSearch creates the SpeechHotwordDetector on first use
 * and restarts it. The first recognized phrase is then searched, while every error or empty result
 * releases the detector. Search results reach the SearchMenuView through onResults.
 */
package app.ui.search.presenter;

import java.util.List;

import nl.briberel.app.base.presenters.BasePresenter;
import nl.briberel.halo.dtos.modules.HaloEpgScreenModule;

import app.content.loaders.SearchController;
import app.epg.EpgChannelManager;
import app.search.results.adapter.SearchMenuView;
import app.voice.SpeechHotwordDetector;
import app.voice.listener.HotwordCallback;
import app.voice.listener.HotwordDetector;

public class SearchPresenter extends BasePresenter<SearchMenuView> implements SearchController.SearchListener, HotwordCallback {
    public SearchController loader;
    public HotwordDetector hotwordDetector = null;

    public SearchPresenter() {
        this.loader = new SearchController(this);
    }

    @Override
    public void onResults(SearchController.SearchResult result) {
        getView().showResults(result);
    }

    @Override
    public void onError() {
    }

    @Override
    public void onPermissionError() {
        // The error callbacks release the detector, so they rely on restartSearch having created
        // it, since hotwordDetector starts as null.
        hotwordDetector.release();
    }

    @Override
    public void onNoResult() {
        hotwordDetector.release();
    }

    @Override
    public void onResultsReceived(List<String> results) {
        // Only the first recognized phrase is searched; an empty list is handled like no result.
        if (results.size() > 0) {
            searchEpg(results.get(0));
        } else {
            onNoResult();
        }
    }

    @Override
    public void onNetworkError() {
        hotwordDetector.release();
    }

    public void searchEpg(String term) {
        checkViewAttached();
        // The loading indicator is switched on before the request is sent.
        getView().setLoadingVisible(true);
        loader.search(term, EpgChannelManager.getInstance().getPastLimitTime(HaloEpgScreenModule.get()),
                EpgChannelManager.getInstance().getFutureLimitTime(HaloEpgScreenModule.get()));
    }

    public void restartSearch() {
        if (hotwordDetector == null) {
            hotwordDetector = new SpeechHotwordDetector(this);
        }
        // Stopping first resets a detector that is already listening before it starts again.
        hotwordDetector.stop();
        hotwordDetector.start();
    }

    @Override
    public void onRecognizerBusy() {
        hotwordDetector.release();
    }

    @Override
    public void onAudioError() {
        hotwordDetector.release();
    }
}
