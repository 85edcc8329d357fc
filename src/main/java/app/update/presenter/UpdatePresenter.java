/*
 * Drives app startup from the splash screen. startSplash sets up keys and the install id off the
 * main thread, then runs the StartupChecker on a background thread. On success, the app version is
 * compared with the mandatory and recommended minimums, which either shows an update popup or
 * moves on to a stored-session check that picks the next screen. Failures become error or
 * navigation calls on UpdateView. The popup buttons re-enter the flow through checkFirstTimeState
 * or the store link.
 */
package app.update.presenter;

import android.content.ContentResolver;

import com.telfort.mobile.android.R;

import java.security.ProviderException;

import nl.briberel.app.base.presenters.BasePresenter;
import nl.briberel.halo.dtos.modules.HaloUpdateMechanismModule;

import app.prefs.AppSetup;
import app.prefs.KeyProvider;
import app.analytics.events.PerformanceTimer;
import app.auth.SessionManager;
import app.util.ThreadUtils;
import app.content.loaders.StartupChecker;
import app.main.MainApplication;
import app.ui.popup.ErrorPopupFragment;
import app.update.view.UpdateView;
import app.util.DeviceInfo;
import app.parental.util.DeviceUtils;

public class UpdatePresenter extends BasePresenter<UpdateView> {

  /**
   * Uses the inner UpdateListener, so the checker's result leads into checkUpdateThenContinue or
   * the failure branch.
   */
  public StartupChecker updater = new StartupChecker(new UpdateListener());

  /**
   * Declining the recommended update clears the flag and continues startup; accepting it clears
   * the flag and opens the store without continuing.
   */
  private void onRecommendCancelled() {
    AppSetup.getInstance().putBoolean("should_display_update_dialog", false);
    checkFirstTimeState();
  }

  private void onRecommendAccepted() {
    AppSetup.getInstance().putBoolean("should_display_update_dialog", false);
    openPlayStore();
  }

  public final void openPlayStore() {
    getView().openStoreUrl(HaloUpdateMechanismModule.get().getPlayStoreUrl());
  }

  /**
   * Starts the timers, then, after initAppThenRun completes on the main thread, moves the updater
   * to a background thread.
   */
  public void startSplash() {
    PerformanceTimer.SplashLoad.start();
    PerformanceTimer.FirstTimeToWelcomeScreen.start();
    checkViewAttached();
    initAppThenRun(this::startUpdaterAsync);
  }

  public boolean showUpdateDialogIfNeeded() {
    ErrorPopupFragment popup = new ErrorPopupFragment();
    int minMandatory = 0;
    int minRecommend = 0;

    // If the first value fails to parse, both minimums stay 0 and no popup appears. If only the
    // recommended value fails, the parsed mandatory minimum is kept.
    try {
      minMandatory = Integer.parseInt(HaloUpdateMechanismModule.get().getMinMandatoryVersion());
      minRecommend = Integer.parseInt(HaloUpdateMechanismModule.get().getMinRecommendedVersion());
    } catch (NumberFormatException e) {
    }

    boolean recommended = getView().isVersionRecommended(minRecommend);

    // Both popups are non-cancelable, so a button must be chosen.
    popup.setCancelable(false);

    // The mandatory check wins. Example: versionCode 40 with mandatory 45 gives the one-button
    // popup whatever the recommended value. The recommended popup also needs isVersionRecommended
    // to approve.
    if (getView().getVersionCode() < minMandatory) {
      popup.showPopup(HaloUpdateMechanismModule.get().getMandatoryTitle(),
        HaloUpdateMechanismModule.get().getMandatoryMessage(),
        HaloUpdateMechanismModule.get().getUpdateLabel(),
        this::openPlayStore);
      popup.show(getView().getSupportFragmentManager(), "stop_alert_frag");
      return true;
    } else if (getView().getVersionCode() < minRecommend && recommended) {
      popup.showTwoButtonPopup(HaloUpdateMechanismModule.get().getRecommendTitle(),
        HaloUpdateMechanismModule.get().getRecommendMessage(),
        HaloUpdateMechanismModule.get().getRecommendCancelButton(),
        this::onRecommendCancelled,
        HaloUpdateMechanismModule.get().getUpdateLabel(),
        this::onRecommendAccepted);
      popup.show(getView().getSupportFragmentManager(), "stop_alert_frag");
      return true;
    }
    // False makes checkUpdateThenContinue go straight on to the session check.
    return false;
  }

  public final void checkUpdateThenContinue() {
    if (!showUpdateDialogIfNeeded()) {
      checkFirstTimeState();
    }
  }

  public final void checkFirstTimeState() {
    // The session lookup runs on the io scheduler, the result or error is delivered on the main
    // thread, and the subscription is held in the presenter's disposables.
    getDisposables().add(
      io.reactivex.Observable.<Integer>create(emitter -> {
        if (!SessionManager.getInstance().hasStoredSession()) {
          emitter.onNext(0);
        } else {
          emitter.onNext(1);
        }
      })
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(this::onFirstTimeStateResult, this::onUpdateCheckError)
    );
  }

  private void onFirstTimeStateResult(Integer result) throws Exception {
    // 0 means no stored session and calls navigateToHome; 1 means a stored session and starts the
    // manual splash. Without a network, neither runs and the error view is set hidden.
    if (DeviceUtils.isNetworkConnected()) {
      int stateCode = result;
      switch (stateCode) {
        case 0:
          getView().navigateToHome();
          break;

        case 1:
          PerformanceTimer.FirstTimeToWelcomeScreen.reset();
          SessionManager.getInstance().startManualSplash();
          break;
      }
    } else {
      getView().setErrorVisible(false);
    }
  }

  private void onUpdateCheckError(Throwable throwable) throws Exception {
    getView().setErrorVisible(true);
  }

  public final void initAppThenRun(final Runnable runnable) {
    // Sets up keys and the install id on io, then runs the runnable on the main thread. A
    // ProviderException still runs the runnable; any other error clears all sessions and does not
    // run it.
    getDisposables().add(
      io.reactivex.Completable.create(emitter -> {
        KeyProvider.initialize();
        SessionManager.getInstance().ensureInstallId();
        emitter.onComplete();
      })
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(runnable::run, throwable -> {
              if (!(throwable instanceof ProviderException)) {
                SessionManager.getInstance().clearAllSessions();
              } else {
                runnable.run();
              }
            }
        )
    );
  }

  /**
   * Runs the checker on ThreadUtils' background thread instead of the main thread that
   * initAppThenRun delivers on.
   */
  private void startUpdaterAsync() {
    runInBackground(this::startUpdaterFlow);
  }

  private void startUpdaterFlow() {
    updater.start();
  }

  public class UpdateListener implements StartupChecker.StartupListener {

    @Override
    public void onSuccess() {
      checkUpdateThenContinue();
    }

    /**
     * Hides progress; with a network, navigateToMain gets the checker's flag, otherwise the error
     * view is shown.
     */
    @Override
    public void onFailure(boolean everCreatedInstall) {
      getView().setProgressVisible(false);

      if (DeviceUtils.isNetworkConnected()) {
        getView().navigateToMain(everCreatedInstall);
      } else {
        getView().setErrorVisible(true);
      }
    }
  }

  public String getSplashUri() {
    boolean landscape = DeviceInfo.isLandscape();
    // Builds an android.resource URI from the package name plus the raw resource's integer id,
    // choosing the landscape or portrait splash.
    String uri = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + MainApplication.getApp().getPackageName() + "/";
    uri = (landscape)
      ? uri + R.raw.splash_landscape
      : uri + R.raw.splash_portrait;
    return uri;
  }

  public final void runInBackground(Runnable runnable) {
    // Adapts a Runnable to ThreadUtils' function type by returning Kotlin's Unit.
    ThreadUtils.INSTANCE.runOnBackground(() -> {
      runnable.run();
      return kotlin.Unit.INSTANCE;
    });
  }
}
