/*
 * Fetches the channel list from the EPG service, sorts it by order id, hands it to the
 * EpgChannelManager and only then tells the listener. loadChannels starts the request. Its
 * anonymous callback turns the response into either onChannelsLoaded or onLoadFailed, and a
 * missing result object counts as a failure.
 */
package app.content.loaders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import kotlin.Unit;

import nl.briberel.network.base.NetworkCallback;
import nl.briberel.network.dtos.AvsResponse;
import nl.briberel.network.dtos.ResultObj;
import nl.briberel.network.dtos.channels.ChannelMetadata;

import app.auth.SessionManager;
import app.epg.EpgChannelManager;
import app.interactor.InteractorBase;
import app.net.retry.RetryingCall;
import app.network.NetworkModule;

public class ChannelListLoader extends InteractorBase {
    /**
     * May be null; every callback checks it before use, so clearing it stops a pending result from
     * being delivered.
     */
    public ChannelListListener listener;

    public ChannelListLoader(ChannelListListener l) {
        this.listener = l;
    }

    public void loadChannels() {
        // Subscription channels are requested when the session has a cookie session, and live
        // channels otherwise.
        RetryingCall.create(SessionManager.getInstance().getCookieSession() != null ? NetworkModule.INSTANCE.getEpgService().getSubscriptionChannels() : NetworkModule.INSTANCE.getEpgService().getLiveChannels()).execute(new NetworkCallback<AvsResponse<ResultObj<ChannelMetadata>>>() {
            @Override
            public void onFailure(String url, Object reason) {
                if (ChannelListLoader.this.listener != null) {
                    ChannelListLoader.this.listener.onLoadFailed();
                }

            }

            @Override
            public void onData(AvsResponse<ResultObj<ChannelMetadata>> response, HashSet<String> headerMap) {
                if (response.getResultObj() != null) {
                    // Copied into a new list so the sort below reorders this copy, not the
                    // response's container list.
                    List<ChannelMetadata> allChannels = new ArrayList(response.getResultObj().getContainers());
                    // Ascending by order id, e.g. ids 3, 1, 2 become 1, 2, 3.
                    Collections.sort(allChannels, (o1, o2) -> {
                        return Integer.compare(o1.getOrderId(), o2.getOrderId());
                    });
                    String message = "Got " + allChannels.size() + " channels!";
                    // The listener hears about the channels only once the manager runs this
                    // completion callback.
                    EpgChannelManager.getInstance().setChannels(allChannels, () -> {
                        return notifyLoaded(allChannels);
                    });
                } else {
                    // A response without a result object reaches the listener the same way as a
                    // network failure.
                    this.onFailure("", (Object)null);
                }

            }

            private Unit notifyLoaded(List<ChannelMetadata> channels) {
                if (ChannelListLoader.this.listener != null) {
                    ChannelListLoader.this.listener.onChannelsLoaded(channels);
                }

                // The callback given to setChannels must return Kotlin's Unit.
                return Unit.INSTANCE;
            }
        }, false);
    }

    public static ChannelListListener getListener(ChannelListLoader loader) {
        return loader.listener;
    }

    public interface ChannelListListener {
        void onChannelsLoaded(List<ChannelMetadata> channels);

        void onLoadFailed();
    }
}
