/*
 * View contract for a channel list screen, covering the channel list with a center flag, a loading
 * state and an empty state.
 */
package app.channels.view;

import java.util.List;

import nl.briberel.network.dtos.channels.ChannelMetadata;

import app.presentation.base.ViewModelMarker;

public interface ChannelListView extends ViewModelMarker {

    void showChannels(List<ChannelMetadata> channelMetadataList, boolean center);

    void setLoading(boolean loading);

    void showEmpty();

}
