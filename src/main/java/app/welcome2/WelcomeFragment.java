/*
 * Shows the welcome screen: a title, a description and a login button filled from the welcome
 * screen module, over a looping background video. initViews finds the views, and bindViews fills
 * them, creates the player wrapper on the texture view and hooks up the login button. registerCast
 * makes the fragment the texture listener. Each time the texture becomes available, it is wrapped
 * in a Surface, handed to the player and playback is started on a background thread. Every Surface
 * created is kept in a list, and onDestroyed releases all of them together with the underlying
 * MediaPlayer.
 */
package app.welcome2;

import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telfort.mobile.android.R;

import java.util.LinkedList;
import java.util.List;

import nl.briberel.app.ui.welcome.view.TextureVideoView;
import nl.briberel.components.buttons.Button;
import nl.briberel.halo.dtos.modules.HaloWelcomeScreenModule;

import app.analytics.events.PerformanceTimer;
import app.analytics.events.Screen;
import app.presentation.base.ViewModelMarker;
import app.ui.base.PresenterFragment;
import app.util.DeviceInfo;
import app.welcome.player.VideoPlayerWrapper;
import app.welcome.presenter.WelcomePresenter;

public class WelcomeFragment extends PresenterFragment<WelcomePresenter, ViewModelMarker> implements ViewModelMarker, TextureView.SurfaceTextureListener {
    public TextView titleView;
    public TextView descriptionView;
    public Button loginButton;
    public VideoPlayerWrapper videoPlayer;
    public TextureVideoView textureVideoView;

    /**
     * Each available or size-changed callback appends a new Surface and the player uses the last
     * one; after one size change, for example, there are two and the player draws on the second.
     */
    public List<Surface> surfaces = new LinkedList<>();

    @Override
    public int getLayoutResource() {
        return R.layout.welcome_fragment;
    }

    @Override
    public void onDestroyed() {
        super.onDestroyed();

        // Release surfaces
        for (Surface surface : surfaces) {
            if (surface != null) {
                surface.release();
            }
        }

        // Release player
        if (videoPlayer != null) {
            videoPlayer.mediaPlayer.release();
        }
    }

    @Override
    public void registerCast() {
        super.registerCast();
        // From here on, texture callbacks dereference videoPlayer, so bindViews must already have
        // created it.
        textureVideoView.setSurfaceTextureListener(this);
    }

    @Override
    public void onVisibleResumed() {
        Screen.Welcome.send();
    }

    @Override
    public void initViews(View root) {
        final ImageView overlayView = root.findViewById(R.id.overlay);

        titleView = root.findViewById(R.id.title_welcome);
        descriptionView = root.findViewById(R.id.description_welcome);
        loginButton = root.findViewById(R.id.login_button);
        textureVideoView = root.findViewById(R.id.cropTextureView);
    }

    public static WelcomeFragment newInstance() {
        Bundle args = new Bundle();
        final WelcomeFragment fragment = new WelcomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void playVideo() {
        try {
            // The video is a raw resource addressed by the app's package name and a fixed numeric
            // id.
            final Uri video = Uri.parse("android.resource://" + getActivity().getPackageName() + "/2131886580");
            videoPlayer.setDataSource(video, getActivity());
            videoPlayer.setLooping(true);
            // prepare throws if setDataSource failed and left the player IDLE; the catch below
            // prints that and playback does not start.
            videoPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Class<WelcomePresenter> getPresenterClass() {
        return WelcomePresenter.class;
    }

    @Override
    public void bindViews() {
        titleView.setText(HaloWelcomeScreenModule.get().getTitleLabel());
        descriptionView.setText(HaloWelcomeScreenModule.get().getParagraphText());
        loginButton.setTitle(HaloWelcomeScreenModule.get().getLoginButton());

        // The wrapper is bound to the texture view so that reported video sizes are forwarded to
        // it.
        videoPlayer = new VideoPlayerWrapper(textureVideoView);

        loginButton.setOnClickListener(this::onLoginClicked);

        PerformanceTimer.FirstTimeToWelcomeScreen.stop();

        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) loginButton.getLayoutParams();
        // The navigation bar height is added to the existing margin; a 16 px margin with a 48 px
        // bar becomes 64 px.
        lp.bottomMargin += DeviceInfo.getNavigationBarHeight();
        loginButton.setLayoutParams(lp);
    }

    private void onLoginClicked(View v) {
        getPresenter().startLogin();
    }

    public final void playVideoAsync() {
        // The player is set up on a new thread, and the wrapper's prepared listener starts
        // playback once asynchronous preparation finishes.
        new Thread((Runnable) () -> playVideo()).start();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A new Surface is created over the texture each time and kept so that onDestroyed can
        // release it.
        surfaces.add(new Surface(surface));

        // A playing player is reset to IDLE so setDataSource and prepare can run again; isPlaying
        // throws once an error was reported.
        if (videoPlayer.isPlaying()) {
            videoPlayer.reset();
        }

        // The newest Surface is the one just added at the end of the list.
        videoPlayer.setSurface(surfaces.get(surfaces.size() - 1));
        playVideoAsync();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // After a resize the player gets a fresh Surface and reapplies the last reported video
        // size, but playback is not restarted.
        surfaces.add(new Surface(surface));

        videoPlayer.setSurface(surfaces.get(surfaces.size() - 1));
        videoPlayer.updateVideoSize();
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {}

    @Override
    public boolean shouldBlockBack() {
        return false;
    }


}
