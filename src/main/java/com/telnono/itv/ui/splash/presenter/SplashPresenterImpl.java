/*
 * Coordinates the splash startup: start() waits for Halo, then loads the SplashFlow and,
 * separately, restores the stored session. SplashFlow reports back through PresenterFlowCallback,
 * where success leads to the app version check and failure leads to a Halo or network error on the
 * view. The version check either shows a blocking update dialog, shows a skippable one, or calls
 * routeAfterSplash, which opens the welcome screen or logs in with stored credentials depending on
 * the credential check and network state. A view must be attached before start(), since every
 * later step calls getView().
 */
package com.telnono.itv.ui.splash.presenter;

import android.util.Log;

import c.a.c_2;
import c.a.e_2;

import com.telnono.halo.android.sdk.api.Halo;
import com.telnono.itv.analytics.Analytics2;
import com.telnono.itv.auth.AuthManager;
import com.telnono.itv.base.BaseApplication;
import com.telnono.itv.base.mvp.BaseModel;
import com.telnono.itv.base.mvp.BasePresenter;
import com.telnono.itv.data.AppPreferences;
import com.telnono.itv.data.LocalStorage;
import com.telnono.itv.util.DeviceUtils;
import com.telnono.itv.util.system.DimensionUtils;
import com.telnono.itv.halo.modules.HaloUpdateMechanismModule;
import com.telnono.itv.ui.splash.model.SplashFlow;
import com.telnono.itv.ui.splash.view.SplashView;
import com.telnono.itv.views.dialog.AlertDialogFragment;
import com.telfort.mobile.android.R;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.ProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.NoSuchPaddingException;

/**
 * The presenter of the splash screen.
 *
 */
public class SplashPresenterImpl extends BasePresenter<SplashView> {

    /**
     * Flow for the splash screen.
     */
    private SplashFlow flow = new SplashFlow(new PresenterFlowCallback());

    /**
     * Starts the halo configuration and loads the box configuration.
     */
    public void start() {
        //tag the start time.
        Analytics2.SplashLoad.start();
        // The timer started here is stopped in routeAfterSplash only on the stored-credentials
        // path.
        Analytics2.FirstTimeToWelcomeScreen.start();
        checkViewAttached();
        final Halo halo = Halo.instance();

        halo.ready(() -> {
            Log.d("Halo", "Halo is ready");
            // Flow loading and session restore are both started from the ready callback, and
            // nothing orders the session restore relative to the flow callbacks.
            flow.load();
            loadSession();
        });
    }

    @Override
    public BaseModel getViewCallback() {
        // The flow is this presenter's model, created with the callback that links its results
        // back to the version check.
        return flow;
    }

    /**
     * Loads the keychain session.
     */
    private void loadSession() {
        c_2.a((e_2<Object>) emitter -> {
            try {
                // Local storage is initialised before the session is restored; on any listed IO or
                // keystore failure the session is cleared, while a ProviderException is swallowed
                // with no change.
                LocalStorage.init();
                AuthManager.getInstance().restoreSession();
                emitter.a(new Object());
                emitter.o_();
                // The "last_net_type" preference is reset only when everything above completed
                // without throwing.
                AppPreferences.INSTANCE.getPreferences().edit().putString("last_net_type", null).apply();
            } catch (IOException | NoSuchAlgorithmException | InvalidAlgorithmParameterException
                    | KeyStoreException | NoSuchProviderException
                    | CertificateException | UnrecoverableEntryException | NoSuchPaddingException | InvalidKeyException e) {
                //Something caused a problem while creating the keychain.
                AuthManager.getInstance().clearSession();
            } catch (ProviderException e) {
                //ignored on purpose
            }


        })
                .b(c.a.g.a_2.a())
                .a(c.a.a.b.a_2.a())
                .a((c.a.d.d_2<Object>) o -> {
                });
    }


    /**
     * Returns the url for the video file.
     *
     * @return The URL of the video to be used.
     */
    public String getVideoUrl() {
        final boolean isLandscape = DeviceUtils.isLandscape();
        final String defaultVideoPath = "android.resource://"+ BaseApplication.Companion.getInstance().getPackageName()+"/";
        return defaultVideoPath + (isLandscape? R.raw.splash_landscape : R.raw.splash_portrait);
    }

    private void openPlayStore() {
        getView().openUrl(HaloUpdateMechanismModule.Companion.getInstance().getPlayStoreUrl());
    }

    /**
     * Check if the app is updated or if the app MUST update without skip.
     */
    private void checkAppVersion() {
        final AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
        int mandatoryVersion = 0;
        int recommendedVersion = 0;

        /**
         * This needs to be catched because if something is misspelled on any elements we cant guarantee
         * any version comparison.
         */
        try {
            final HaloUpdateMechanismModule updateMechanismModule = HaloUpdateMechanismModule.Companion.getInstance();
            // Both limits start at 0; a parse failure leaves the remaining ones at 0, and any
            // version code of 0 or more is never below 0, so no dialog is forced by a failed
            // limit.
            mandatoryVersion = (updateMechanismModule != null) ? Integer.valueOf(updateMechanismModule.getMinMandatoryVersion()) : 0;
            recommendedVersion = (updateMechanismModule != null) ? Integer.valueOf(updateMechanismModule.getMinRecommendedVersion()) : 0;
        } catch (NullPointerException | NumberFormatException e) {
            Log.e("Halo", "Wrong number for mandatory / recommended version");
        }

        // Asked before any comparison, so the one-time display flag is used up even when the
        // mandatory path or no dialog follows.
        final boolean shouldDisplayUpdateScreen = getView().shouldShowUpdateDialog();
        alertDialogFragment.b(false);
        // Example: version code 345 with a mandatory version of 400 shows this dialog, whose only
        // action opens the Play Store, so the flow does not continue past it.
        if (getView().getVersionCode() < mandatoryVersion) {
            alertDialogFragment.setContent(
                    HaloUpdateMechanismModule.Companion.getInstance().getMandatoryTitleText(),
                    HaloUpdateMechanismModule.Companion.getInstance().getMandatoryMessageText(),
                    HaloUpdateMechanismModule.Companion.getInstance().getUpdateLabelText(),
                    () -> openPlayStore());
            alertDialogFragment.a(getView().f(), "stop_alert_frag");

        } else if (getView().getVersionCode() < recommendedVersion && shouldDisplayUpdateScreen) {
            alertDialogFragment.setContent(
                    HaloUpdateMechanismModule.Companion.getInstance().getRecommendTitleText(),
                    HaloUpdateMechanismModule.Companion.getInstance().getRecommendMessageText(),
                    HaloUpdateMechanismModule.Companion.getInstance().getRecommendCancelButtonText(),
                    this::routeAfterSplash,
                    HaloUpdateMechanismModule.Companion.getInstance().getUpdateLabelText(),
                    () -> openPlayStore());
            alertDialogFragment.a(getView().f(), "stop_alert_frag");
        } else {
            routeAfterSplash();
        }
    }

    /**
     * After intro data is loaded we can start the app.
     * Opens the welcome screen or logs in with the stored credentials.
     */
    public void routeAfterSplash() {
        Log.d("Dragos", "onDataLoaded");
       c_2.a((e_2<Integer>) emitter -> {
            // The credential check is mapped to 0 for none and 1 for stored; the network state is
            // checked only when that value is handled.
            if (!AuthManager.getInstance().hasStoredCredentials()) {
                Log.d("SplashAuthFlow", "splash loaded. no stored credentials.");
                emitter.a(0);
            } else {
                emitter.a(1);
            }
        })
        .b(c.a.g.a_2.a())
        .a(c.a.a.b.a_2.a())
        .a((c.a.d.d_2<Integer>) i -> {
            if (DimensionUtils.isNetworkAvailable()) {
                switch (i) {
                    case 0:
                        // With no stored credentials the welcome screen opens.
                        getView().openWelcome();
                        break;
                    case 1:
                        Analytics2.FirstTimeToWelcomeScreen.stop();
                        // With stored credentials the welcome timer is stopped and login is
                        // started instead of opening the welcome screen.
                        AuthManager.getInstance().login(true);
                        break;
                }
            } else {
                // Offline at this step uses the module-based network error rather than the simple
                // one used when the flow fails.
                getView().showNetworkError(false);
            }
        });
    }

    /**
     * Callbacks from Flow
     */
    private class PresenterFlowCallback implements SplashFlow.FlowCallback {

        @Override
        public void onReady() {
            // A successful flow load leads to the version check, which decides between an update
            // dialog and routeAfterSplash.
            checkAppVersion();
        }

        @Override
        public void getView() {
            // This failure callback ends loading and picks the error by network state: a Halo
            // error when online, the simple network error when offline.
            SplashPresenterImpl.this.getView().setLoading(false);
            if (DimensionUtils.isNetworkAvailable()) {
                SplashPresenterImpl.this.getView().showHaloError();
            } else {
                SplashPresenterImpl.this.getView().showNetworkError(true);
            }
        }

    }
}
