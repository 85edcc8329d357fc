package app.ui.base;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.mediarouter.app.MediaRouteButton;

import app.cast.data.CastManager;
import app.cast.data.CastSessionListener;
import app.cast.dialog.CastDialogFactory;
import app.cast.CastController;
import app.main.MainApplication;
import app.main.ReloadRequest;
import app.util.DeviceInfo;
import app.parental.util.ViewExtensionsKt;
import app.util.lifecycle.LiveDataBindings;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;

import icepick.Icepick;

import nl.briberel.halo.dtos.modules.HaloChromecastModule;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

/**
 * Base fragment that replays its lifecycle steps in order, driven directly or through the hosting {@link ScreenView}.
 */
public abstract class BaseFragment extends Fragment {


    /**
     * View Inflater view
     */
    public View rootView = null;
    /**
     * Listener for cast state changes
     */
    public com.google.android.gms.cast.framework.CastStateListener castStateListener;
    /**
     * MediaRouterButton for Chromecast
     */
    public MediaRouteButton mediaRouteButton;
    /**
     * Listener for cast session changes
     */
    public CastSessionListener stateHolder = new CastSessionListener();
    /**
     * ScreenViewHost
     */
    public ScreenView host = null;
    /**
     * Lifecyle step kept locally
     */
    public int lifecycleStep = -1;

    /**
     * Runs the created, started and resumed steps
     */
    private kotlin.Unit enterCreatedState() {
        // Runs all three steps even if some ran before; runUntilStep with until 0 runs nothing
        // ahead of it.
        onCreatedView(rootView);
        markStarted();
        registerCast();
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Runs the started and resumed steps
     */
    private kotlin.Unit enterStartedState() {
        markStarted();
        registerCast();
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Runs the resumed step
     */
    private kotlin.Unit resumeOnly() {
        registerCast();
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Override in subclass to be called occurrences of lifecycle
     */
    public void onRecordingsChanged() {

    }

    /**
     * Override in subclass to be called occurrences of lifecycle
     *
     * @param configuration
     */
    public void onConfigChangedEvent(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        String.format("[%s] onLifecycleEvent", getClass().getSimpleName());
    }

    /**
     * Override in subclass to be called occurrences of lifecycle
     *
     * @param savedInstanceState
     */
    public void onSaveState(Bundle savedInstanceState) {
        // Saving state does not run onDestroyed; that happens only in onDestroy. onSaveInstanceState
        // checks the host condition before calling this.
        String.format("[%s] onSavedInstanceState", getClass().getSimpleName());
    }

    /**
     * Override in subclass to be called occurrences of lifecycle
     *
     * @param view
     */
    public void onCreatedView(View view) {
        String.format("[%s] onCreatedView", getClass().getSimpleName());
        // Resets to 0 whenever a view is created, so the started and resumed steps replay for the
        // new view.
        lifecycleStep = 0;
    }


    /**
     * Override in subclass to be called occurrences of lifecycle
     *
     * @param savedInstanceState
     */        
    public void onViewRestoredHook(Bundle savedInstanceState) {
        String.format("[%s] onViewRestored", getClass().getSimpleName());
    }

    /**
     * Override in subclass to be called occurrences of lifecycle
     */    
    public void onVisibleResumed() {}

    /**
     * Override in subclass to be called occurrences of lifecycle
     */
    public void onDestroyed() {
        String.format("[%s] onDestroyed", getClass().getSimpleName());
    }

    /**
     * Override in subclass to be called occurrences of lifecycle
     */
    public void onPageShown() {}

    /**
     * Override in subclass to be called occurrences of lifecycle
     */ 
    public void onPageReady() {}
    
    /**
     * Override in subclass to be called occurrences of lifecycle
     */
    public void onPageHidden() {}

    /**
     * Override in subclass to be called occurrences of lifecycle
     */
    public boolean shouldRestoreState() {
        return true;
    }

    /**
     * Override in subclass to be called occurrences of lifecycle
     */ 
    public void onCastAvailable(boolean visible) {}

    /**
     * Override in subclass to be called occurrences of lifecycle
     */
    public void onChildReady() {}

    /**
     * Override in subclass to run extra work at the end of onCreate
     */
    public void onCreateHook(Bundle savedInstanceState) {}

    /**
     * Override in subclass to supply the layout to inflate
     * getLayoutResource()
     */
    public int getLayoutResource() { return -1; }

    /**
     * onActivityCreated
     */
    @Override @Deprecated public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String.format("[%s] onActivityCreated", getClass().getSimpleName());
    }

    /**
     * unregisterCast
     */
    public void unregisterCast() {

        String.format("[%s] onPaused", getClass().getSimpleName());
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this))
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        CastContext castContext = CastManager.INSTANCE.getCastContext();
        // Listeners are removed only when a cast context exists; otherwise nothing is
        // unregistered.
        if (castContext != null) {
            castContext.removeCastStateListener(castStateListener);
            castContext.getSessionManager().removeSessionManagerListener(stateHolder, com.google.android.gms.cast.framework.CastSession.class);
        }
    }

    /**
     * registerCast
     */
    public void registerCast() {
        String.format("[%s] onResumed", getClass().getSimpleName());
        lifecycleStep = 2;
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        CastContext castContext = CastManager.INSTANCE.getCastContext();
        // castStateListener is only set after bindMediaRouteButton succeeds, which also ensures
        // mediaRouteButton is set for updateCastIcon.
        if (castStateListener != null && castContext != null) {
            castContext.addCastStateListener(castStateListener);
            castContext.getSessionManager().addSessionManagerListener(stateHolder, com.google.android.gms.cast.framework.CastSession.class);
            // Without getActivity(), state 1 is passed, which hides the button.
            if (getActivity() != null)
                updateCastIcon(CastManager.INSTANCE.getCastState());
            else
                updateCastIcon(1);
        }
        updateCastVisibility();
        if (isAdded() && isVisible() && getUserVisibleHint()) {
            onVisibleResumed();
        }
    }

    /**
     * onCreate
     */
    @Override @Deprecated public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String.format("[%s] onCreate", getClass().getSimpleName());
        Icepick.restoreInstanceState(this, savedInstanceState);
        String.format("[%s] onCreate.Icepick.restoreInstanceState", getClass().getSimpleName());
        setRetainInstance(shouldRestoreState());
        // Runs last, after the two calls above, so subclass work sees their result.
        onCreateHook(savedInstanceState);
    }

    
    /**
     * markStarted
     */
    public void markStarted() {
        String.format("[%s] onStarted", getClass().getSimpleName());
        lifecycleStep = 1;
    }

    /**
     * markStopped
     */
    public void markStopped() {
        String.format("[%s] onStopped", getClass().getSimpleName());
    }

    /**
     * onDestroy
     */
    @Override @Deprecated public void onDestroy() {
        super.onDestroy();
        String.format("[%s] onDestroy", getClass().getSimpleName());
        if (!host.isLoading() && !host.shouldCheckHalo()) {
            onDestroyed();
        }
    }

    /**
     * onPauseState
     */
    @Override @Deprecated public void onPause() {

        super.onPause();
        String.format("[%s] onPause", getClass().getSimpleName());

        // Pause unregisters while not loading, whether or not the host must check HALO, since resume
        // registers in both cases.
        if (!host.isLoading()) {
            unregisterCast();
        } 
    }

    /**
     * onResumeState
     */
    @Override @Deprecated public void onResume() {
        super.onResume();
        if (!host.isLoading()) {
            if (host.shouldCheckHalo()) {
                // While the host must check HALO, the step goes to the host instead of
                // running here; handleStateChange maps 5 to resumed.
                host.startLoadingFlow(5);
            } else {
                // Brings the fragment through the created and started steps first if they have not
                // run.
                runUntilStep(this::resumeOnly, 2);
            }
        }
    }

    /**
     * onSaveInstalState
     */
    @Override @Deprecated public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        Icepick.saveInstanceState(this, savedInstanceState);
        String.format("[%s] onSaveInstanceState", getClass().getSimpleName());

        if (!host.isLoading() && !host.shouldCheckHalo()) {
            onSaveState(savedInstanceState);
        } 
    }

    /**
     * onStartState
     */
    @Override @Deprecated public void onStart() {
        super.onStart();
        String.format("[%s] onStart", getClass().getSimpleName());

        if (!host.isLoading()) {
            if (host.shouldCheckHalo()) {
                // handleStateChange maps 4 to started.
                host.startLoadingFlow(4);
            } else {
                runUntilStep(this::startOnly, 1);
            }
        }
    }

    /**
     * onStopState
     */
    @Override @Deprecated public void onStop() {
        super.onStop();
        String.format("[%s] onStoped", getClass().getSimpleName());

        if (!host.isLoading() && !host.shouldCheckHalo()) {
            markStopped();
        } 
    }

    /**
     * onViewCreatedState
     */
    @Override @Deprecated public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * onViewStateRestoredState
     */
    @Override @Deprecated public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        String.format("[%s] onViewStateRestored", getClass().getSimpleName());

        if (!host.isLoading() && !host.shouldCheckHalo()) {
            onViewRestoredHook(savedInstanceState);
        } 
    }

    /**
     * onConfigChangeState
     */
    @Override @Deprecated public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        String.format("[%s] onConfigurationChanged", getClass().getSimpleName());

        if (!host.isLoading() && !host.shouldCheckHalo()) {
            onConfigChangedEvent(newConfig);
        } 
    }

    /**
     * onCreateHost
     */
    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // Runs on attach, before onCreate and onCreateView, which dereference host.
        attachHost();
    }

    
    /**
     * attachHost
     */
    public final void attachHost() {

        // Runs before host is reassigned, so it acts on the previous host, if any.
        unobserveHost();
        
        androidx.fragment.app.FragmentActivity activity = getActivity();
        // host keeps its previous value when the activity is not a ScreenView. The lifecycle
        // callbacks dereference host, so the activity must be one.
        if (activity instanceof ScreenView) {
            host = ((ScreenView) activity);
        } 

        observeHost();
    }

    
    /**
     * unobserveHost
     */
    public final void unobserveHost() {
        if (host != null) {
            host.getResultCodeLive().removeObservers(this);
        }
    }

    /**
     * observeHost
     */
    public final void observeHost() {
        // handleStateChange receives each result code as the step to replay.
        LiveDataBindings.nonNullObserve(host.getResultCodeLive(), this, step -> {
                handleStateChange(step);
                return kotlin.Unit.INSTANCE;
        });
    }

    /**
     * Sticky, so the last posted event of this type still reaches the fragment after it was
     * posted; handled on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReloadRequest event) {
        switch (event.getAction()) {
            case REFRESH:
                // Only REFRESH with a recordings reason triggers the hook; every other action or
                // reason is ignored.
                if (event.getReason() != ReloadRequest.ReloadReason.RECORDINGS_LOADED
                        && event.getReason() != ReloadRequest.ReloadReason.RECORDINGS_CHANGED) {
                    break;
                }
                onRecordingsChanged();
                break;
            default:
        }
    }

    /**
     * Replays the lifecycle up to the step the host asks for
     * (0 or 3: created, 1 or 4: started, 2 or 5: resumed).
     * 
     * @param input step requested by the host
     * @return unit
     */
    private kotlin.Unit handleStateChange(Integer input) {

        // Every case ends at the resumed step, because each callback runs all remaining steps. 3,
        // 4 and 5 behave like 0, 1 and 2.
        switch (input) {
            case 0:
            case 3:
                runUntilStep(this::enterCreatedState, 0);
                break;
            case 1:
            case 4:
                runUntilStep(this::enterStartedState, 1);
                break;
            case 2:
            case 5:
                runUntilStep(this::resumeOnly, 2);
                break;
            default:
                break;
        }
        // Runs for every value, including ones that match no case.
        host.cancelLoading();
        return kotlin.Unit.INSTANCE;
    }


    /**
     * onCreateViewStep
     */
    @Override @Deprecated public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        String.format("[%s] onCreateView", getClass().getSimpleName());

        // Subclasses must override getLayoutResource, because the default -1 names no layout.
        // attachToRoot is false because the fragment manager adds the returned view itself.
        rootView = inflater.inflate(getLayoutResource(), container, false);

        if (!host.isLoading()) {
            if (host.shouldCheckHalo()) {
                // handleStateChange maps 3 to created.
                host.startLoadingFlow(3);
            } else {
                runUntilStep(this::createViewOnly, 0);
            }
        }
        return rootView;        
    }

    /**
     * createViewOnly
     */
    private kotlin.Unit createViewOnly() {
        onCreatedView(rootView);
        return kotlin.Unit.INSTANCE;
    }

    /**
     * startOnly
     */
    private kotlin.Unit startOnly() {
        markStarted();
        return kotlin.Unit.INSTANCE;
    }

    /**
     * createViewStep
     */
    private void createViewStep() {
        onCreatedView(rootView);
    }

    /**
     * Tells the subclass whether casting is available
     */
    public final void updateCastVisibility() {
        // Casting counts as available during remote playback, or on a phone (not a tablet) with a
        // connected cast session.
        onCastAvailable(CastManager.INSTANCE.isRemotePlaying()
                || (!DeviceInfo.isTablet() && CastController.INSTANCE.isCastConnected()));
    }

    /**
     * updateCast
     * 
     * @param state cast state: 1 hides the button, 3 is connecting, 4 is connected
     */
    public final void updateCastIcon(int state) {
        // 1 hides the button. Any other state shows it, tinted connected for 4, connecting for 3
        // and disconnected otherwise.
        if (state == CastState.NO_DEVICES_AVAILABLE) {
            mediaRouteButton.setVisibility(View.GONE);
        } else {
            Drawable drawable = androidx.core.content.ContextCompat.getDrawable(MainApplication.getApp(), com.telfort.mobile.android.R.drawable.icon_chromecast);
            // If the drawable cannot be loaded, visibility stays as it was.
            if (drawable != null) {
                Drawable icon = androidx.core.graphics.drawable.DrawableCompat.wrap(drawable);
                icon.setTint(state == CastState.CONNECTED
                        ? HaloChromecastModule.get().getChromecastIconConnectedColor()
                        : state == CastState.CONNECTING
                        ? HaloChromecastModule.get().getChromecastIconConnectingColor()
                        : HaloChromecastModule.get().getChromecastIconDisconnectedColor());
                mediaRouteButton.setRemoteIndicatorDrawable(icon);
                mediaRouteButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * bindMediaButton
     * 
     * @param button
     */
    public void bindMediaRouteButton(MediaRouteButton button) {
        mediaRouteButton = button;
        mediaRouteButton.setDialogFactory(new CastDialogFactory());
        mediaRouteButton.setOnClickListener((View view) -> ((CastDialogFactory) ((MediaRouteButton) view)
                .getDialogFactory()).setAnchor(ViewExtensionsKt.location(view)));
        // castStateListener is assigned only after this call succeeds. On failure it keeps its
        // previous value, null on the first bind, and registerCast then skips the cast listeners.
        try {
            com.google.android.gms.cast.framework.CastButtonFactory.setUpMediaRouteButton(MainApplication.getApp(), mediaRouteButton);
            castStateListener = state -> updateCastIcon(state);
        } catch (Exception e) {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * runUntilStep
     * 
     * @param state
     * @param until
     */
    public final void runUntilStep(kotlin.jvm.functions.Function0<kotlin.Unit> state, int until) {
        // Index i holds the step that sets lifecycleStep to i: 0 created, 1 started, 2 resumed.
        // until must be at most 3, since the loop reaches index until - 1.
        Runnable[] sequence = new Runnable[] {
            this::createViewStep,                
            this::markStarted,
            this::registerCast            
        };
        // Runs only the steps before until; the callback does the rest. Example: with
        // lifecycleStep -1 and until 2, indices 0 and 1 run, then resumeOnly brings the step to 2.
        while (lifecycleStep < until - 1) {
            // Pre-increment sets lifecycleStep before the call, so it matches the index even when
            // an override of the step skips its own assignment.
            sequence[++lifecycleStep].run();
        }
        // Runs even when lifecycleStep is already at or past until, so a repeated resume calls
        // registerCast again.
        state.invoke();
    }





}
