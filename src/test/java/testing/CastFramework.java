/*
 * Test stand-in for the part of the Cast framework that lives in Google Play services, which
 * Robolectric does not have: Robolectric shadows of the cast context, its session manager, the cast
 * session and the session's media client, and receiver devices that the media router finds on the
 * network. As in the framework, picking a receiver's route starts a cast session on it and
 * unselecting the route ends the session; the receiver keeps the queues loaded on it. Not part of
 * the app.
 */
package testing;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaError;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

public final class CastFramework {
    /** The queues loaded on receivers, oldest first. */
    public static final List<MediaQueueItem[]> queues = new ArrayList<>();

    private CastFramework() {}

    /** Puts a receiver device of the app's receiver application on the network. */
    public static void addReceiver(String name) {
        Context app = RuntimeEnvironment.getApplication();
        // Cleared here so queues from an earlier receiver do not carry over.
        queues.clear();
        // Getting the options goes through ContextShadow.getSharedInstance, so the first call also
        // builds the shared context and its route watcher.
        String category = CastMediaControlIntent.categoryForCast(
                CastContext.getSharedInstance(app).getCastOptions().getReceiverApplicationId());
        // Once the provider is added the router sees one enabled route of the cast category, and
        // getCastState turns from NO_DEVICES_AVAILABLE to NOT_CONNECTED.
        MediaRouter.getInstance(app).addProvider(new Receiver(app, name, category));
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A receiver device as the media router discovers it: one route of the cast category. */
    private static final class Receiver extends MediaRouteProvider {
        Receiver(Context context, String name, String category) {
            super(context);
            // The cast category on the control filter is what makes the route match the selector
            // from ContextShadow.selector.
            IntentFilter filter = new IntentFilter();
            filter.addCategory(category);
            // The name serves as both the route id and its shown name.
            setDescriptor(new MediaRouteProviderDescriptor.Builder()
                    .addRoute(new MediaRouteDescriptor.Builder(name, name)
                            .addControlFilter(filter)
                            .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
                            .setDeviceType(MediaRouter.RouteInfo.DEVICE_TYPE_TV)
                            .setEnabled(true)
                            .build())
                    .build());
        }

        @Override
        public RouteController onCreateRouteController(String routeId) {
            // Nothing is overridden: selecting and unselecting run in the router, and sessions
            // follow from RouteWatcher's callbacks.
            return new RouteController() {};
        }
    }

    @Implements(CastContext.class)
    public static class ContextShadow {
        /**
         * Static, so every getSharedInstance call after the first returns the same context.
         */
        private static CastContext shared;
        private CastOptions options;
        private SessionManager sessions;
        private MediaRouter router;
        private final List<CastStateListener> stateListeners = new ArrayList<>();

        @Implementation
        protected void __constructor__(Context context, CastOptions options, List<SessionProvider> providers) {
            // Only the options are kept; the session providers passed in are ignored.
            this.options = options;
        }

        /** Made once from the options provider that the app's manifest names, as the framework does. */
        @Implementation
        protected static CastContext getSharedInstance(Context context) throws Exception {
            if (shared == null) {
                Context app = context.getApplicationContext();
                ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                OptionsProvider provider = (OptionsProvider) Class.forName(
                        info.metaData.getString(CastContext.OPTIONS_PROVIDER_CLASS_NAME_KEY)).getDeclaredConstructor().newInstance();
                // Shadow.newInstance runs the shadow's __constructor__, which stores the
                // provider's options.
                CastContext made = Shadow.newInstance(CastContext.class,
                        new Class<?>[] {Context.class, CastOptions.class, List.class},
                        new Object[] {app, provider.getCastOptions(app), provider.getAdditionalSessionProviders(app)});
                ContextShadow shadow = Shadow.extract(made);
                // The session manager is made with a null internal part, as its shadow constructor
                // ignores both arguments.
                shadow.sessions = Shadow.newInstance(SessionManager.class,
                        new Class<?>[] {com.google.android.gms.cast.framework.zzt.class, Context.class}, new Object[] {null, app});
                SessionManagerShadow manager = Shadow.extract(shadow.sessions);
                // The back link lets RouteWatcher reach the selector, the options and
                // stateChanged; it is set before the watcher is registered.
                manager.context = shadow;
                // the router keeps its callbacks only while it is held
                shadow.router = MediaRouter.getInstance(app);
                // Registered with the cast selector; RouteWatcher checks the route against the
                // selector again itself.
                shadow.router.addCallback(shadow.selector(), manager.new RouteWatcher());
                // Assigned last, so a failure above leaves shared null and the next call tries
                // again.
                shared = made;
            }
            return shared;
        }

        /**
         * Built anew on each call from the receiver application id; needs the options set by the
         * constructor.
         */
        MediaRouteSelector selector() {
            return new MediaRouteSelector.Builder()
                    .addControlCategory(CastMediaControlIntent.categoryForCast(options.getReceiverApplicationId()))
                    .build();
        }

        @Implementation
        protected CastOptions getCastOptions() {
            return options;
        }

        @Implementation
        protected SessionManager getSessionManager() {
            return sessions;
        }

        @Implementation
        protected MediaRouteSelector getMergedSelector() {
            return selector();
        }

        @Implementation
        protected int getCastState() {
            SessionManagerShadow manager = Shadow.extract(sessions);
            // A current session means CONNECTED whatever the routes are.
            if (manager.current != null) return CastState.CONNECTED;
            // The default route is ignored, so only an added receiver counts: after addReceiver
            // and before any selection the state is NOT_CONNECTED, with no receiver
            // NO_DEVICES_AVAILABLE.
            return MediaRouter.getInstance(app()).isRouteAvailable(selector(), MediaRouter.AVAILABILITY_FLAG_IGNORE_DEFAULT_ROUTE)
                    ? CastState.NOT_CONNECTED : CastState.NO_DEVICES_AVAILABLE;
        }

        @Implementation
        protected void addCastStateListener(CastStateListener listener) {
            stateListeners.add(listener);
        }

        @Implementation
        protected void removeCastStateListener(CastStateListener listener) {
            stateListeners.remove(listener);
        }

        void stateChanged() {
            int state = getCastState();
            // A copy is iterated so a listener may add or remove listeners during the callback
            // without a ConcurrentModificationException.
            for (CastStateListener listener : new ArrayList<>(stateListeners)) listener.onCastStateChanged(state);
        }
    }

    @Implements(SessionManager.class)
    public static class SessionManagerShadow {
        /**
         * One list for every session type; the type argument given when adding is not used.
         */
        private final List<SessionManagerListener<CastSession>> listeners = new ArrayList<>();
        private ContextShadow context;
        /**
         * Null while no route is selected; set and cleared only by RouteWatcher.
         */
        private CastSession current;
        /**
         * Counts sessions started, giving ids session-1, session-2 and so on; it is never reset.
         */
        private int sessions;

        @Implementation
        protected void __constructor__(com.google.android.gms.cast.framework.zzt impl, Context context) {}

        @Implementation
        protected CastSession getCurrentCastSession() {
            return current;
        }

        @Implementation
        protected Session getCurrentSession() {
            return current;
        }

        @Implementation
        @SuppressWarnings("unchecked")
        protected <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> type) {
            // A listener added twice is kept once, so it gets each event once.
            if (!listeners.contains(listener)) listeners.add((SessionManagerListener<CastSession>) listener);
        }

        @Implementation
        protected <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class type) {
            listeners.remove(listener);
        }

        @Implementation
        protected void endCurrentSession(boolean stopCasting) {
            // Ending goes through the router, whose unselect reaches
            // RouteWatcher.onRouteUnselected, so it runs the same path as a user dropping the
            // route; stopCasting is not used.
            MediaRouter.getInstance(app()).unselect(MediaRouter.UNSELECT_REASON_STOPPED);
        }

        /** Starts and ends sessions as the user picks and drops a receiver's route. */
        final class RouteWatcher extends MediaRouter.Callback {
            @Override
            public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
                // A second selection while a session is current, or a route without the cast
                // category, starts nothing.
                if (current != null || !route.matchesSelector(context.selector())) return;
                String id = "session-" + (++sessions);
                CastSession session = Shadow.newInstance(CastSession.class,
                        new Class<?>[] {Context.class, String.class, String.class, CastOptions.class,
                                com.google.android.gms.internal.cast.zzq.class,
                                com.google.android.gms.cast.framework.media.internal.zzk.class},
                        new Object[] {app(), route.getName(), id, context.options, null, null});
                // Listeners hear onSessionStarting while current is still null and
                // onSessionStarted after it is set, so a started listener can read the session
                // from the manager.
                for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) listener.onSessionStarting(session);
                current = session;
                for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) listener.onSessionStarted(session, id);
                // The state listeners are told last, so they see CONNECTED.
                context.stateChanged();
            }

            @Override
            public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route, int reason) {
                CastSession session = current;
                // With no current session an unselect does nothing.
                if (session == null) return;
                for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) listener.onSessionEnding(session);
                // current is cleared and the session marked disconnected before onSessionEnded, so
                // ended listeners find no current session; the error code passed is 0 and the
                // unselect reason is not used.
                current = null;
                SessionShadow shadow = Shadow.extract(session);
                shadow.connected = false;
                for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) listener.onSessionEnded(session, 0);
                context.stateChanged();
            }
        }
    }

    @Implements(Session.class)
    public static class SessionShadow {
        /**
         * Cleared by RouteWatcher when the session's route is unselected.
         */
        boolean connected;

        @Implementation
        protected void __constructor__(Context context, String category, String sessionId) {
            // A session counts as connected from its construction.
            connected = true;
        }

        @Implementation
        protected boolean isConnected() {
            return connected;
        }
    }

    @Implements(CastSession.class)
    public static class CastSessionShadow extends SessionShadow {
        private RemoteMediaClient client;

        @Implementation
        protected void __constructor__(Context context, String category, String sessionId, CastOptions options,
                                       com.google.android.gms.internal.cast.zzq cast,
                                       com.google.android.gms.cast.framework.media.internal.zzk notifications) {
            // Each cast session gets its own media client, made with a null channel that the
            // client's shadow constructor ignores.
            client = Shadow.newInstance(RemoteMediaClient.class,
                    new Class<?>[] {com.google.android.gms.cast.internal.zzah.class}, new Object[] {null});
        }

        @Implementation
        protected RemoteMediaClient getRemoteMediaClient() {
            return client;
        }
    }

    @Implements(RemoteMediaClient.class)
    public static class MediaClientShadow {
        private boolean playing;

        @Implementation
        protected void __constructor__(com.google.android.gms.cast.internal.zzah channel) {}

        /** The receiver takes the queue and plays it. */
        @Implementation
        protected PendingResult<RemoteMediaClient.MediaChannelResult> queueLoad(
                MediaQueueItem[] items, int startIndex, int repeatMode, long playPosition, JSONObject customData) {
            // The start index, repeat mode, position and custom data are not used; the items are
            // recorded for tests to inspect.
            queues.add(items);
            // Set by the first load and not cleared by any code in this shadow, so isPlaying stays
            // true from then on.
            playing = true;
            // The result is complete at once with a success status and no custom data or media
            // error, so callbacks set on it run without waiting.
            return PendingResults.immediatePendingResult(new RemoteMediaClient.MediaChannelResult() {
                @Override public Status getStatus() { return Status.RESULT_SUCCESS; }
                @Override public JSONObject getCustomData() { return null; }
                @Override public MediaError getMediaError() { return null; }
            });
        }

        @Implementation
        protected boolean isPlaying() {
            return playing;
        }
    }
}
