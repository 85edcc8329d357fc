/*
 * Tablet player that enters picture-in-picture when playback stops instead of closing, on Android
 * O and later. While in that mode it registers a receiver for ACTION_MEDIA_CONTROL broadcasts. The
 * single PiP action sends a MEDIA_TYPE, and the receiver resumes, pauses or closes playback, then
 * swaps in the opposite action. Leaving PiP unregisters the receiver and, after a delay, updates
 * presenter visibility and toggles playback.
 */
package nl.briberel.app.ui.player.matcha

import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.drawable.Icon
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.O
import android.os.Handler
import android.util.Rational
import android.view.View
import com.telfort.mobile.android.R
import nl.briberel.app.base.BaseApplication
import app.cast.CastController
import app.player.playback.state.PlayerActivity
import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.util.TaskUtils

class TabletsPlayerActivity : PlayerActivity() {

    /**
     * Created lazily once and reused for every register and unregister pair.
     */
    val pipReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                if (intent != null && intent.action == "ACTION_MEDIA_CONTROL" && SDK_INT >= O) {
                    when (intent.getIntExtra("MEDIA_TYPE", 0)) {
                        // After resuming, the action becomes a pause button that sends type 2 with
                        // request code 2. After pausing, it becomes a play button that sends type
                        // 1 with request code 1.
                        1 -> {
                            AnalyticsEvent.PiPPlay.sendTo(Screen.PiP)
                            CastController.resume()
                            setPictureInPictureParams(buildPipParams(R.drawable.icon_pause, getString(R.string.play), 2, 2))
                        }
                        2 -> {
                            AnalyticsEvent.PiPPaused.sendTo(Screen.PiP)
                            CastController.pause()
                            setPictureInPictureParams(buildPipParams(R.drawable.icon_play, getString(R.string.play), 1, 1))
                        }
                        3 -> closePlayer()
                    }
                }
            }
        }
    }

    fun buildPipParams(
        iconId: Int = R.drawable.icon_pause,
        title: String = getString(R.string.play),
        mediaType: Int = 2,
        requestCode: Int = 2
    ): PictureInPictureParams {
        val actions: ArrayList<RemoteAction> = ArrayList()
        // The request code follows the media type, so the play and pause PendingIntents stay
        // distinct instead of one reusing the other's extras.
        val pendingIntent = PendingIntent.getBroadcast(
            this, requestCode, Intent("ACTION_MEDIA_CONTROL").putExtra("MEDIA_TYPE", mediaType), 0
        )
        actions.add(
            RemoteAction(
                Icon.createWithResource(this, iconId), title,
                title, pendingIntent
            )
        )
        // The aspect ratio follows the video size; for example, 1920 by 1080 gives the video's
        // 16:9 shape.
        return PictureInPictureParams.Builder()
            .setActions(actions)
            .setAspectRatio(Rational(playerView.videoWidth, playerView.videoHeight)).build()
    }

    fun togglePlaybackFromPip() {
        presenter.togglePlayback()
    }

    fun resetPlayerUi() {
        controllers.setControlsVisible(false, false)
        playerView.reset()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // The activity is reused for a new intent, so the controls are hidden and the player is
        // reset before the new content is handled.
        resetPlayerUi()
        handleIntent(intent)
    }

    override fun onPictureInPictureModeChanged(isInPipMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPipMode, newConfig)

        // Controls are hidden on entering and on leaving PiP, but the built-in controller is
        // turned off only while in PiP.
        playerView.useController = !isInPipMode
        controllers.visibility = View.GONE
        playerView.setControlsVisible(isVisible = false, animate = false)

        if (isInPipMode && loadingStateManager.isLoaderVisible()) {
            loadingStateManager.hideLoader()
        }

        if (isInPipMode) {
            presenter.setPlayerVisible(isInPipMode)
            registerReceiver(pipReceiver, IntentFilter("ACTION_MEDIA_CONTROL"))

            if (CastController.isPlaybackStopping()) {
                showController()
            }
        } else {
            AnalyticsEvent.PiPFullscreen.sendTo(Screen.PiP)
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // which is ignored here.
            try {
                unregisterReceiver(pipReceiver)
            } catch (e: IllegalArgumentException) {
                // Do nothing
            }
            // After 1000 ms the presenter is given the PiP state, which is false here, and
            // playback is toggled.
            Handler().postDelayed({
                presenter.setPlayerVisible(isInPipMode)
                togglePlaybackFromPip()
            }, 1000)
        }
    }

    override fun onStoppedInternal() {
        super.onStoppedInternal()

        // If the activity stops while playback is still running, it logs PiPClose, stops casting
        // and finishes.
        if (presenter.isPlaying()) {
            AnalyticsEvent.PiPClose.sendTo(Screen.PiP)
            CastController.stopCasting()
            finish()
        }
    }

    override fun finishPlayback() {
        super.finishPlayback()
        if (TaskUtils.hasMultipleTasks()) {
            TaskUtils.bringToFront()
        }
    }

    override fun checkPermissionState() {
        // While playing, the base permission check and the mobile data dialog below are replaced
        // by showing the controller.
        if (presenter.isPlaying()) {
            showController()
        } else {
            super.checkPermissionState()
        }
    }

    override fun showMobileDataDialog() {
        if (presenter.isPlaying()) {
            showController()
        } else {
            super.showMobileDataDialog()
        }
    }

    override fun showController(showTimeout: Boolean) {
        super.showController(showTimeout)

        // Showing the controller clears the PiP actions but keeps the video's aspect ratio.
        if (SDK_INT >= O) {
            setPictureInPictureParams(PictureInPictureParams.Builder()
                .setActions(listOf())
                .setAspectRatio(Rational(playerView.videoWidth, playerView.videoHeight)).build())
        }
    }

    override fun onPlaybackStopped() {
        if (SDK_INT >= O) {
            CastController.resume()
            // The default params give a pause action that sends type 2, matching the playback just
            // resumed.
            enterPictureInPictureMode(buildPipParams())
        }
    }

    companion object {
        @JvmStatic
        fun sendMediaControl() {
            val intent = Intent()
            intent.action = "ACTION_MEDIA_CONTROL"
            intent.putExtra("MEDIA_TYPE", 3)
            BaseApplication.getInstance().sendBroadcast(intent)
        }
    }
}
