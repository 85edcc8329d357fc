/*
 * Fills a ChannelListView with channels. When EpgChannelManager already holds channels they are
 * used directly; otherwise the presenter shows loading and starts ChannelListLoader, which reports
 * back through onChannelsLoaded or onLoadFailed. Searching filters through the manager without
 * loading anything.
 */
package app.epg.presenter;

import java.util.List;

import nl.briberel.app.base.presenters.BasePresenter;
import nl.briberel.network.dtos.channels.ChannelMetadata;

import app.channels.view.ChannelListView;
import app.epg.EpgChannelManager;
import app.content.loaders.ChannelListLoader;

public class ChannelListPresenter extends BasePresenter<ChannelListView> implements
  ChannelListLoader.ChannelListListener {

  public ChannelListLoader channelLoader = new ChannelListLoader(this);

  @Override
  public void onChannelsLoaded(List<ChannelMetadata> channels) {
    getView().showChannels(channels, true);
  }

  @Override
  public void onLoadFailed() {
    getView().setLoading(false);
    getView().showEmpty();
  }

  public void loadChannels() {
    if (isViewAttached()) {
      // Cached channels skip both the loading indicator and the loader.
      if (EpgChannelManager.getInstance().hasChannels()) {
        onChannelsLoaded(EpgChannelManager.getInstance().getChannels(false));
        return;
      }
      getView().setLoading(true);
      channelLoader.loadChannels();
    }
  }

  public void searchChannels(String query) {
    if (getView() == null) {
      return;
    }
    List<ChannelMetadata> results = EpgChannelManager.getInstance().searchChannels(query, true);
    getView().showChannels(results, false);
  }
}
