/*
 * Runs the splash screen: once Play Services availability passes, it sets up auth, an error/reload
 * controller, a TextureView-backed MediaPlayer and a SplashPresenterImpl, then acts as that
 * presenter's SplashView. Playback starts only when the texture surface becomes available; a
 * surface size change tears down and rebuilds the player so the video for the current orientation
 * plays. The presenter drives navigation through the view methods, either showing errors through
 * splashController or opening the welcome screen, the Play Store or a relaunch. mediaPlayer,
 * surface and the stored video size are shared between the player callbacks and the surface
 * callbacks.
 */
package com.telnono.itv.ui.splash;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.telnono.itv.auth.AuthManager;
import com.telnono.itv.base.BaseActivity;
import com.telnono.itv.controller.ItemAdapter;
import com.telnono.itv.util.system.AppFlavor;
import com.telnono.itv.util.DeviceUtils;
import com.telnono.itv.halo.ErrorType;
import com.telnono.itv.halo.modules.HaloErrorInfo;
import com.telnono.itv.halo.modules.HaloErrorModule;
import com.telnono.itv.halo.modules.HaloSplashScreenModule;
import com.telnono.itv.data.Analytics;
import com.telnono.itv.ui.splash.view.SplashView;
import com.telnono.itv.ui.splash.presenter.SplashPresenterImpl;
import com.telnono.itv.ui.welcome.WelcomeActivity;
import com.telnono.itv.ui.welcome.view.TextureVideoView;
import com.telnono.itv.views.listener.ActionListener;
import com.telfort.mobile.android.R;

import java.io.IOException;

/**
 * Splash screen activity of the application
 *
 */
public class SplashActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
        TextureView.SurfaceTextureListener, SplashView {

    /**
     * The player for the video
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * The texture view for the video to be played
     */
    private TextureVideoView videoView = null;
    /**
     * The surface for the video
     */
    private Surface surface = null;

    /**
     * The presenter of the splash screen
     */
    private SplashPresenterImpl presenter = null;

    /**
     * The splash controller
     */
    private ItemAdapter splashController = null;

    /**
     * The video height
     */
    private int videoHeight = 0;

    /**
     * The video width
     */
    private int videoWidth = 0;

    /**
     * Starts this activity.
     */
    public static void launch(BaseActivity activity) {
        final Intent intent = new Intent(activity, SplashActivity.class);
        // CLEAR_TOP with NEW_TASK lets a relaunch, as from onActivityResult, replace the current
        // stack so the splash flow restarts from scratch.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the splash is not the root of its task, it finishes at once, so the startup flow
        // runs only when the splash starts a task.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        setContentView(R.layout.splash_activity);

        // The condition reduces to "no Play Services flavor, or Play Services check passed"; when
        // it fails nothing below is created, so mediaPlayer, videoView, presenter and
        // splashController all stay null.
        if (AppFlavor.isWithoutPlayServices() || (!AppFlavor.isWithoutPlayServices() && checkPlayServices())) {
            //Init auth manager.
            AuthManager.init();

            //Init splash controller
            final RelativeLayout root = (RelativeLayout) findViewById(R.id.splash_layout);
            // ReloadListener gives the controller a way to rerun presenter.start(), for example
            // after an error is shown.
            splashController = new ItemAdapter(this, root, new ReloadListener());
            //Init video
            mediaPlayer = new MediaPlayer();
            // Listeners go on right after construction; the same call is repeated whenever the
            // player is replaced, because a new MediaPlayer has none.
            attachPlayerListeners();
            videoView = (TextureVideoView) findViewById(R.id.splashTextureView);
            // Playback is deferred to onSurfaceTextureAvailable, because the player needs a
            // Surface before it can render.
            videoView.setSurfaceTextureListener(this);
            //Init presenter
            presenter = new SplashPresenterImpl();
            presenter.attachView(this);
            presenter.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both may still be null if onCreate returned early or the surface never became available.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (surface != null) {
            surface.release();
        }
    }

    /**
     * Check if there is google play services installed on the current device.
     *
     * @return True if google play services are available, false otherwise.
     */
    private boolean checkPlayServices() {
        final GoogleApiAvailability availability = GoogleApiAvailability.a();
        final int resultCode = availability.a(this);
        // Any result other than SUCCESS returns false; a dialog is shown only when the check on
        // the next line passes, and dismissing it finishes the activity.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (availability.a(resultCode)) {
                final Dialog errorDialog =
                        availability.a(this, resultCode, 0);
                errorDialog.setOnDismissListener(dialog -> {
                    SplashActivity.this.finish();
                });
                errorDialog.show();
            }
            return false;
        }
        return true;
    }

    private void attachPlayerListeners() {
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (videoView != null) {
            // The view stays hidden until onPrepared makes it visible again, which happens after
            // the surface size change restarts playback for the new orientation.
            videoView.setVisibility(View.INVISIBLE);
        }
        if (splashController != null) {
            splashController.refreshLayout();
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // Loading state is only logged here; no view changes.
        Log.d("Splash", "loading = " + loading);
    }

    private class ReloadListener extends ActionListener {
        @Override
        public void onAction() {
            presenter.start();
        }
    }

    private void startVideoPlayback() {
        // The URL comes from the presenter and already selects the landscape or portrait resource
        // for the current orientation.
        final Uri videoUri = Uri.parse(presenter.getVideoUrl());
        try {
            mediaPlayer.setDataSource(getBaseContext(), videoUri);
            mediaPlayer.setLooping(false);
            // Preparation is asynchronous; onPrepared starts playback. If setDataSource throws
            // IOException the error is swallowed and no playback starts.
            mediaPlayer.prepareAsync();
        } catch (IOException ignored) {
        }
    }

    @Override
    public void showHaloError() {
        HaloErrorInfo errorInfo = new HaloErrorInfo(ErrorType.HALO_FAILED_ERROR.getCode(),
                getString(R.string.error_halo_fail_title),
                getString(R.string.error_halo_fail_message)
        );
        // The controller is cleared first so only one error is displayed at a time.
        splashController.clear();
        splashController.showError(errorInfo, true);
    }

    @Override
    public void showNetworkError(boolean isSimpleError) {
        splashController.clear();
        if (isSimpleError) {
            // The simple variant builds its own error info, with each text looked up by key and
            // the string resource supplied as the default; the other variant uses the module whose
            // code is the network error from the splash module's error list.
            HaloErrorInfo errorInfo = new HaloErrorInfo(ErrorType.NO_NETWORK_ERROR.getCode(),
                    Analytics.getInstance().getString("no_network_title", getString(R.string.error_no_network_title)),
                    Analytics.getInstance().getString("no_network_message", getString(R.string.error_no_network_message)),
                    Analytics.getInstance().getString("no_network_icon_color", (String) null),
                    R.drawable.graphic_network
            );
            splashController.showError(errorInfo, false);
        } else {
            final HaloErrorModule errorModule = HaloErrorModule.Companion.findByCode(ErrorType.NO_NETWORK_ERROR.getCode(),
                    HaloSplashScreenModule.Companion.getInstance().getErrorList());
            splashController.showError(errorModule);
        }
    }

    @Override
    public void openWelcome() {
        Log.d("Dragos", "should start welcome activity");
        // The player and surface are released before navigating, since the splash video is not
        // needed once the welcome screen opens.
        mediaPlayer.release();
        if (surface != null) {
            surface.release();
        }
        WelcomeActivity.start(this);
    }

    @Override
    public void openUrl(String url) {
        // Request code 1234 is matched in onActivityResult, which relaunches the splash when the
        // user returns from the opened URL.
        startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), 1234);
    }

    @Override
    public int getVersionCode() {
        try {
            final String versionName = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
            // The version code is turned into text, its first two characters are dropped and the
            // rest is parsed, for example 12345 becomes "345" and then 345; if the package is not
            // found, MAX_VALUE is returned, which no stored version limit can exceed.
            return Integer.parseInt(versionName.substring(2));
        } catch (PackageManager.NameNotFoundException ignored) {
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public boolean shouldShowUpdateDialog() {
        final boolean shouldDisplay = Analytics.getInstance().getBoolean("should_display_update_dialog", true);
        final boolean updateDialogEnabled = !AppFlavor.isUpdateDialogDisabled();
        // The stored flag is cleared on every call, so after the first call a second call returns
        // false.
        Analytics.getInstance().putBoolean("should_display_update_dialog", false);
        return shouldDisplay && updateDialogEnabled;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        //Not implemented
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        // The isPlaying guard keeps a repeated prepare callback from restarting a video that is
        // already running.
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            videoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
        // The reported size is kept so onSurfaceTextureSizeChanged can swap it on rotation.
        videoHeight = height;
        videoWidth = width;
        videoView.setVideoSize(width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // A Surface is created from the texture and handed to the player before playback starts;
        // this is the only start path besides a surface size change.
        surface = new Surface(surfaceTexture);
        mediaPlayer.setSurface(surface);
        startVideoPlayback();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        final boolean isLandscape = DeviceUtils.isLandscape();
        // In landscape the stored dimensions are swapped, for example a 1080 by 1920 video gives a
        // new width of 1920 and a new height of 1080.
        final int newWidth = isLandscape ? videoHeight : videoWidth;
        final int newHeight = isLandscape ? videoWidth : videoHeight;
        //release surface in order to force the elements to be re-generated
        if (surface != null) {
            surface.release();
        }
        // The old player is released and replaced so setDataSource can run again with the URL for
        // the new orientation.
        mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        attachPlayerListeners();
        surface = new Surface(surfaceTexture);
        mediaPlayer.setSurface(surface);
        startVideoPlayback();
        // The swapped size is applied right away, before the new player reports its own size
        // through onVideoSizeChanged.
        videoView.setVideoSize(newWidth, newHeight);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning true tells TextureView that it may release the SurfaceTexture itself once it
        // is destroyed.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        //empty implementation
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Play Store request is handled; returning from it restarts the whole splash
        // flow, including the version check.
        if (requestCode == 1234) {
            SplashActivity.launch(this);
        }
    }

}
