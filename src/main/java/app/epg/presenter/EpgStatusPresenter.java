/*
 * Drives a PageView's loading indicator and category list from EpgChannelManager. refreshEpgState
 * shows categories at once when the EPG is fully loaded. Otherwise it turns loading on and
 * requests data with a StatusLoadListener, which turns loading off and shows categories once the
 * final day or the whole load arrives.
 */
package app.epg.presenter;

import nl.briberel.app.base.presenters.BasePresenter;
import nl.briberel.halo.dtos.modules.core.Error;

import app.channels.view.PageView;
import app.epg.EpgChannelManager;
import app.content.loaders.EpgInteractor;

/**
 * Loads the EPG data and shows the categories on the view once they are available.
 */
public class EpgStatusPresenter extends BasePresenter<PageView> {

  public EpgStatusPresenter() {
    new EpgInteractor(new StatusLoadListener());
  }

  public void refreshEpgState(long visibleRangeStart, long visibleRangeEnd) {
    if (isViewAttached()) {
      boolean loading = EpgChannelManager.getInstance().isPending();
      boolean isFilled = EpgChannelManager.getInstance().isFullyLoaded();

      getView().setLoading(loading);
      // Both branches replace the preceding setLoading call, so the indicator ends false when the
      // EPG is fully loaded and true otherwise.
      if (isFilled) {
        getView().setLoading(false);
        getView().showItems(EpgChannelManager.getInstance().getCategoriesWithChannels(true));
      } else {
        getView().setLoading(true);
        EpgChannelManager.getInstance().requestData(new StatusLoadListener());
      }
    }
  }

  public class StatusLoadListener extends EpgInteractor.EpgUiListener {
    @Override
    public void onDayLoaded(int daysFromEnd) {
      // Only a daysFromEnd of 0 shows categories. Every call, including that one, then signals
      // onChildReady while the view is attached.
      if (daysFromEnd == 0 && isViewAttached()) {
        getView().setLoading(false);
        getView().showItems(EpgChannelManager.getInstance().getCategories());
      }

      if (isViewAttached()) {
        getView().onChildReady();
      }
    }

    @Override
    public void showError(Error apiError) {
      if (isViewAttached()) {
        getView().setLoading(false);
        getView().showError(apiError);
      }
    }

    @Override
    public void onLoadingFinished() {
      if (isViewAttached()) {
        getView().setLoading(false);
        getView().showItems(EpgChannelManager.getInstance().getCategories());
      }
    }
  }
}
