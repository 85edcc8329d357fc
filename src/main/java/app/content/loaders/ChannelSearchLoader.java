/*
 * Runs a channel search by passing the query as a tray URL. It keeps only results whose channel
 * the EpgChannelManager has indexed and reports them through SearchListener. search makes the
 * request, and onData passes the containers through toChannelItems. Any empty, null or failed
 * outcome ends in onNoResults.
 */
package app.content.loaders;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import nl.briberel.network.base.NetworkCallback;
import nl.briberel.network.dtos.AvsResponse;
import nl.briberel.network.dtos.ResultObj;

import app.catalog.content.ContentItemVariant;
import app.content.model.ContentViewModel;
import app.content.model.ProgrammeCellViewModel;
import app.epg.EpgChannelManager;
import app.interactor.InteractorBase;
import app.net.retry.RetryingCall;
import app.network.NetworkModule;

public class ChannelSearchLoader extends InteractorBase {
    /**
     * Every path in search calls this listener without a null check, so it has to be set before
     * search runs.
     */
    public ChannelSearchLoader.SearchListener listener;

    public ChannelSearchLoader(ChannelSearchLoader.SearchListener l) {
        this.listener = l;
    }

    public void search(String query) {
        // A null or empty query is answered with onNoResults at once, with no network call.
        if (query != null && !query.isEmpty()) {
            RetryingCall.create(NetworkModule.INSTANCE.getTrayApi().getTrayByUrl(query)).execute(new NetworkCallback<AvsResponse<ResultObj<ContentItemVariant>>>() {
                @Override
                public void onFailure(String url, Object reason) {
                    ChannelSearchLoader.this.listener.onNoResults();
                }

                @Override
                public void onData(AvsResponse<ResultObj<ContentItemVariant>> response, HashSet<String> headerMap) {
                    ResultObj<ContentItemVariant> resultObj = response.getResultObj();
                    // A null result object gives null here, which the check below treats like an
                    // empty list.
                    List<? extends ContentViewModel> channelItems = resultObj == null ? null : ChannelSearchLoader.this.toChannelItems(resultObj.getContainers());
                    if (channelItems != null && channelItems.size() != 0) {
                        ChannelSearchLoader.this.listener.onResults(channelItems);
                    } else {
                        ChannelSearchLoader.this.listener.onNoResults();
                    }

                }
            }, false);
        } else {
            this.listener.onNoResults();
        }
    }

    /**
     * Returns null for null input, otherwise a new list in input order. Example: five containers,
     * two of which name channels the manager does not index, yield three items.
     */
    public final List<ProgrammeCellViewModel> toChannelItems(List<ContentItemVariant> containers) {
        if (containers == null) {
            return null;
        } else {
            List<ProgrammeCellViewModel> items = new ArrayList();

            for (ContentItemVariant container : containers) {
                // Only a non-null lookup for the container's channel id keeps the item.
                if (EpgChannelManager.getInstance().getIndexedChannel(container.getChannelId(), false) != null) {
                    items.add(ProgrammeCellViewModel.fromContentModel(container));
                }
            }

            return items;
        }
    }

    public static ChannelSearchLoader.SearchListener getListener(ChannelSearchLoader loader) {
        return loader.listener;
    }

    /**
     * Static form of toChannelItems that calls the instance method on the given loader.
     */
    public static List toChannelItems(ChannelSearchLoader loader, List containers) {
        return loader.toChannelItems(containers);
    }

    public interface SearchListener {
        /**
         * Called only with a non-empty list.
         */
        void onResults(List<? extends ContentViewModel> results);

        void onNoResults();
    }
}
