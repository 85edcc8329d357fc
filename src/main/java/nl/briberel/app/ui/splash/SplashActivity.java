/*
 * Runs the startup screen: it checks Google Play services, clears the session, then plays a splash
 * video on a TextureView while an UpdatePresenter drives startup and calls back through the
 * UpdateView methods to show errors, offer an update or move on to the welcome screen. The
 * MediaPlayer is created in onCreated, gets a Surface once the texture is available, and is
 * prepared asynchronously, with onPrepared starting playback. A texture size change rebuilds both
 * player and surface, and they are released when the texture is destroyed or on navigation home.
 * The StateOverlay shows errors, and its retry restarts the presenter's splash sequence.
 */
package nl.briberel.app.ui.splash;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.telfort.mobile.android.R;

import java.io.IOException;

import app.auth.SessionManager;
import o.a.c.errors.ErrorType;
import app.util.DeviceInfo;
import app.parental.util.BuildInfo;
import app.prefs.AppSetup;
import app.model.error.ErrorInfo;
import app.ui.base.CastBaseActivity;
import app.cast.CastController;
import app.update.presenter.UpdatePresenter;
import app.update.view.UpdateView;
import app.ui.overlay.StateOverlay;
import app.ui.empty.RefreshListener;
import nl.briberel.app.ui.welcome.WelcomeActivity;
import nl.briberel.app.ui.welcome.view.TextureVideoView;
import nl.briberel.halo.dtos.modules.HaloSplashScreenModule;
import nl.briberel.halo.dtos.modules.core.HaloErrorModule;

public class SplashActivity extends CastBaseActivity
        implements UpdateView, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
        TextureView.SurfaceTextureListener {

    public MediaPlayer mediaPlayer = null;
    public TextureVideoView videoView = null;
    public Surface surface = null;
    public UpdatePresenter presenter = null;
    public StateOverlay statusOverlay = null;

    /**
     * Video dimensions as stored by onVideoSizeChanged, which puts the reported height into
     * videoWidth and the width into videoHeight; onSurfaceTextureSizeChanged reads them back
     * according to orientation.
     */
    public int videoWidth = 0;
    public int videoHeight = 0;

    /**
     * Starts the splash in a new task with CLEAR_TOP, so an existing instance in the task is
     * reused and the activities above it are closed, then fades between screens; onActivityResult
     * uses this to rerun startup.
     */
    public static void startSplashActivity(CastBaseActivity activity) {

        Intent intent = new Intent(activity, SplashActivity.class);

        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Returns true only when Play services report SUCCESS. For a user-resolvable error it shows
     * the platform error dialog, and dismissing that dialog finishes the activity; for other
     * errors it returns false without a dialog, and onCreated stops there.
     */
    public final boolean checkPlayServices() {

        boolean isAvailable = false;

        GoogleApiAvailability googleApi = GoogleApiAvailability.getInstance();

        final int resultCode = googleApi.isGooglePlayServicesAvailable(this);

        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApi.isUserResolvableError(resultCode)) {
                Dialog dialog = googleApi.getErrorDialog(this, resultCode, 0);
                dialog.setOnDismissListener(dismissedDialog -> finishOnDismiss(dismissedDialog));
                dialog.show();
            }
        } else {
            isAvailable = true;
        }
        return isAvailable;
    }

    private void finishOnDismiss(DialogInterface dialogInterface) {
        finish();
    }

    /**
     * Points the current player at the presenter's splash URI and prepares it asynchronously so
     * onPrepared can start it; IO and state errors are swallowed, so a failed load means playback
     * simply never starts.
     */
    public final void loadVideo() {

        final Uri uri = Uri.parse(presenter.getSplashUri());

        try {
            mediaPlayer.setDataSource(SplashActivity.this, uri);
            mediaPlayer.setLooping(false);
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalStateException e) {
        }
    }

    /**
     * Static accessor used by the inner PresenterStarter to reach the presenter.
     */
    public static UpdatePresenter getPresenter(SplashActivity instance) {
        return instance.presenter;
    }

    /**
     * Must run for every new MediaPlayer, because onSurfaceTextureSizeChanged replaces the player
     * and the listeners belong to each instance.
     */
    public final void setPlayerListeners() {
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
    }

    @Override
    public void openStoreUrl(String url) {
        // Request code 1234 is matched in onActivityResult, which restarts the splash when the
        // user returns from the store.
        startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), 1234);
    }

    @Override
    public void setProgressVisible(boolean loading) {
    }

    /**
     * When the recommended version differs from the installed one and the installed version is not
     * yet the saved one, it saves the installed version and sets the display flag. Example:
     * installed 345, recommended 350, saved 340 gives saved 345 and flag true; a later call finds
     * saved 345 and just reads the stored flag. The flag defaults to true, and partner builds
     * always get false.
     */
    @Override
    public boolean isVersionRecommended(int recommendedVersion) {

        int savedVersion = AppSetup.getInstance().getInt("current_version_for_update_dialog", 0);

        if (recommendedVersion != getVersionCode() && savedVersion != getVersionCode()) {

            AppSetup.getInstance()
                    .putInt("current_version_for_update_dialog", getVersionCode());

            AppSetup.getInstance()
                    .putBoolean("should_display_update_dialog", true);


        }

        return AppSetup.getInstance().getBoolean("should_display_update_dialog", true) && !BuildInfo.isPartnerBuild();
    }

    @Override
    public int getVersionCode() {
        // Drops the first two digits of the platform versionCode and parses the rest, so 1234567
        // becomes 34567; if the package is not found, Integer.MAX_VALUE is returned.
        try {
            String trimmedVersionCode = String.valueOf(getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionCode)
                    .substring(2);
            return Integer.parseInt(trimmedVersionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        CastController.INSTANCE.resetPlayer(false);

        // Emulators skip the Play services check; elsewhere a failed check ends setup here,
        // leaving mediaPlayer, statusOverlay and presenter null, which is why the lifecycle
        // callbacks null-check them.
        if (!BuildInfo.isEmulator() && !checkPlayServices()) {
            return;
        }

        SessionManager.clearInstance();

        final RelativeLayout frame = findViewById(R.id.splash_layout);

        statusOverlay = new StateOverlay(this,
                frame,
                new PresenterStarter());

        // The player and its listeners exist before the surface listener is registered, so
        // onSurfaceTextureAvailable finds a player to attach.
        mediaPlayer = new MediaPlayer();
        setPlayerListeners();

        videoView = findViewById(R.id.splashTextureView);
        videoView.setSurfaceTextureListener(this);

        presenter = new UpdatePresenter();
        // The activity is handed to the presenter as its view before startSplash begins the
        // startup sequence.
        presenter.onModelChanged(this);
        presenter.startSplash();
    }

    /**
     * Shows the error view in both cases. With visible true it shows a no-network message whose
     * title and text come from AppSetup, falling back to string resources; with false it looks up
     * the NO_NETWORK entry in the splash module's error list and applies that.
     */
    @Override
    public void setErrorVisible(boolean visible) {

        statusOverlay.showErrorView();

        if (visible) {
            statusOverlay.showErrorInfo(new ErrorInfo(ErrorType.NO_NETWORK_ERROR.getError(),
                    AppSetup.getInstance().getString("no_network_title", getString(R.string.error_no_network_title)),
                    AppSetup.getInstance().getString("no_network_message", getString(R.string.error_no_network_message)),
                    R.drawable.graphic_network), false);

        } else {
            statusOverlay.applyError(HaloErrorModule.findError(new String[]{ErrorType.NO_NETWORK_ERROR.getError()}, HaloSplashScreenModule.get().getErrorList()));
        }
    }

    @Override
    public void onLifecycleEvent(Configuration configuration) {
        // The video is hidden here and becomes visible again only when a player reaches
        // onPrepared.
        super.onLifecycleEvent(configuration);
        if (videoView != null) {
            videoView.setVisibility(View.INVISIBLE);
        }
        if (statusOverlay != null) {
            statusOverlay.dismissError();
        }
    }

    @Override
    public void onResumedInternal() {
        super.onResumedInternal();
        // presenter stays null when the Play services check stopped onCreated.
        if (presenter != null) {
            presenter.showUpdateDialogIfNeeded();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1234) {
            startSplashActivity(this);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Keeps a player that is already playing from being started again; the view is made
        // visible only once playback has begun.
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();

            videoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Loading waits until a surface exists for the player to draw into.
        surface = new Surface(surfaceTexture);
        mediaPlayer.setSurface(surface);
        loadVideo();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int textureWidth, int textureHeight) {
        // In landscape the stored dimensions are used as they are, in portrait swapped; since
        // onVideoSizeChanged stores them swapped, a 1920x1080 stream gives 1080x1920 in landscape
        // and 1920x1080 in portrait.
        boolean landscape = DeviceInfo.isLandscape();

        int width = landscape ? videoWidth : videoHeight;
        int height = landscape ? videoHeight : videoWidth;

        if (surface != null) {
            surface.release();
        }

        // The old player is released and replaced rather than reattached, so the video loads again
        // from its start on the new surface.
        mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        setPlayerListeners();
        surface = new Surface(surfaceTexture);
        mediaPlayer.setSurface(surface);
        loadVideo();

        // Uses the previous video dimensions; onVideoSizeChanged sets the size again once the new
        // player reports its own.
        videoView.setVideoSize(width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player and its surface are released here; returning true lets the view release the
        // SurfaceTexture.
        if (surface != null) {
            surface.release();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

        this.videoWidth = height;
        this.videoHeight = width;

        // The view gets the size as reported, without the swap applied to the fields.
        videoView.setVideoSize(width, height);
    }

    @Override
    public void setupViews() {

        super.setupViews();

        // A splash that is not the root of its task closes itself, so startup only runs when it
        // begins the task.
        if (!isTaskRoot()) {
            finish();
        }
    }

    @Override
    public void navigateToHome() {

        // Player and surface are released before the welcome screen clears this task.
        mediaPlayer.release();
        if (surface != null) {
            surface.release();
        }

        WelcomeActivity.startWelcomeActivity(this);
    }

    @Override
    public void navigateToMain(boolean fatal) {

        // The fatal flag only picks the HALO_FAILED or OTHER_FAILED error type; title and message
        // are the same resources either way, and the error is shown on the overlay instead of
        // navigating.
        ErrorInfo errorInfo = new ErrorInfo((fatal ? ErrorType.HALO_FAILED_ERROR : ErrorType.OTHER_FAILED_ERROR).getError(),
                getString(R.string.error_halo_fail_title),
                getString(R.string.error_halo_fail_message));

        statusOverlay.showErrorView();
        statusOverlay.showErrorInfo(errorInfo, true);
    }

    @Override
    public boolean isChromecastEnabled() {
        return false;
    }

    @Override
    public int getRefreshMode() {
        return 0;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.splash_activity;
    }

    public class PresenterStarter extends RefreshListener {

        @Override
        public void onRetry() {
            // Reruns startup on the same presenter after an error.
            SplashActivity.getPresenter(SplashActivity.this).startSplash();
        }
    }
}
