/*
 * Shows a small player for what the CastController is playing, with a title, a description, and
 * play/pause and close buttons, and sends its clicks to an activity-scoped PlayerViewModel. The
 * fragment observes the model's LiveData to update its views, to start a posted video through
 * CastController.playVideo, to hide itself on a CLOSE action, and to open the full-screen
 * PlayerActivity when metadata arrives. The controller's shared exoPlayer is put into the
 * PlayerView in onStart or startListening and removed in onStop.
 */
package app.enums.action

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.ui.base.CastBaseActivity
import app.cast.CastController
import app.presentation.base.ViewAction
import app.player.playback.state.PlayerActivity
import app.ui.player.PlayerControls
import app.util.ClickThrottle
import app.util.lifecycle.bind
import app.util.lifecycle.nonNullObserve
import com.google.android.exoplayer2.ui.players.PlayerView
import com.telfort.mobile.android.R

class MiniPlayerFragment : Fragment() {
    private lateinit var player: PlayerView
    private lateinit var playButton: AppCompatImageView
    private lateinit var closeButton: AppCompatImageView
    private lateinit var title: AppCompatTextView
    private lateinit var description: AppCompatTextView

    /**
     * Stays null when the activity does not implement PlayerControls. Then closeMiniPlayer does
     * not hide the mini player and the ViewModel's streaming check returns false.
     */
    private var host: PlayerControls? = null
    /**
     * Guards onProgramEnded, which is handed to CastController both through setCallbacks and
     * through each playVideo call, by running its body under throttleClick with one fixed key.
     */
    private val programTimer = ClickThrottle()

    /**
     * The ViewModel is scoped to the activity, so it is shared with other fragments there. The
     * factory is used only when no instance exists yet, so its check asks the activity, not this
     * fragment. It returns false when there is no PlayerControls host.
     */
    private val viewModel: PlayerViewModel by activityViewModels {
        val controls = host
        PlayerViewModelFactory({ controls?.isPlayerOpen() ?: false }, CastController.instance)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val activity = requireActivity()
        // Runs before onCreateView first touches viewModel, so the factory's lambda captures this
        // host; an activity that is not PlayerControls leaves host null.
        if (activity is PlayerControls) {
            host = activity
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.mini_player, container, false)
        player = root.findViewById(R.id.player)
        playButton = root.findViewById(R.id.play)
        closeButton = root.findViewById(R.id.close)
        title = root.findViewById(R.id.item_title)
        description = root.findViewById(R.id.description)

        // Tapping the mini player outside its buttons asks the model to dismiss it; that pauses
        // and posts currentItem to metadata, and the metadata observer below then opens the
        // full-screen player.
        root.setOnClickListener {
            viewModel.dismissPlayer()
        }

        playButton.setOnClickListener {
            viewModel.togglePlayback()
        }

        closeButton.setOnClickListener {
            AnalyticsEvent.PiPClose.sendTo(Screen.PiP)
            viewModel.close()
        }

        // Hands CastController the same five callbacks that playVideo receives below: program end,
        // error, pause, resume and close.
        CastController.instance.setCallbacks(
            ::onProgramEnded,
            viewModel::onError,
            viewModel::onPause,
            viewModel::onResume,
            viewModel::close
        )
        title.bind(this, viewModel.title)
        // A blank text such as "" or "   " sets GONE so the view takes no space; any other text
        // makes it visible.
        viewModel.description.nonNullObserve(this) { text ->
            description.visibility = if (text.isBlank()) View.GONE else View.VISIBLE
            description.text = text
        }
        viewModel.playing.nonNullObserve(this) { playing ->
            playButton.setImageResource(
                if (playing) R.drawable.icon_pause else R.drawable.icon_play
            )
        }
        viewModel.messagesLive.nonNullObserve(this) {
            // Controls stay visible while the latest message is not acknowledged and are hidden
            // once it is.
            player.setControlsVisible(!it.acknowledged, false)
        }
        viewModel.video.nonNullObserve(this) {
            // Starts the posted video at the model's saved playbackPosition and shows the player
            // that playVideo returns.
            player.player = CastController.instance.playVideo(
                it, viewModel.playbackPosition, ::onProgramEnded,
                viewModel::onError,
                viewModel::onPause,
                viewModel::onResume,
                viewModel::close,
                false
            )
        }
        viewModel.actionEventsLive.nonNullObserve(this) {
            when (it) {
                ViewAction.CLOSE -> closeMiniPlayer()
                else -> Unit
            }
        }
        // closeMiniPlayer runs first, clearing metadata and action events and hiding the small
        // player, before the full-screen player starts at CastController.contentStartTime; the
        // host is cast to CastBaseActivity.
        viewModel.metadata.nonNullObserve(this) { payload ->
            closeMiniPlayer()
            AnalyticsEvent.PiPFullscreen.sendTo(Screen.PiP)
            PlayerActivity.playSingleItem(
                requireActivity() as CastBaseActivity,
                payload!!,
                CastController.instance.contentStartTime,
                false
            )
        }
        return root
    }

    override fun onPause() {
        super.onPause()
        viewModel.onPause()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResume()
    }

    override fun onStart() {
        super.onStart()
        viewModel.refreshPlayback()
        player.player = CastController.instance.exoPlayer
    }

    override fun onStop() {
        super.onStop()
        // Pairs with onStart, which puts the shared exoPlayer back into the view.
        player.player = null
    }

    /** The host resumes, pauses or restarts the small player with its own screen. */
    fun startListening() {
        viewModel.refreshPlayback()
        player.player = CastController.instance.exoPlayer
    }

    fun stopListening() = viewModel.onPause()

    fun resumeListening() = viewModel.onResume()

    fun requestClose() {
        viewModel.close()
    }

    fun resumePlayer() {
        viewModel.resumePlayer()
    }

    /**
     * If the model reports a next item, it logs the event and moves one item forward; otherwise it
     * closes, which stops casting.
     */
    private fun onProgramEnded() {
        programTimer.throttleClick("programEnded") {
            if (viewModel.hasNextItem()) {
                AnalyticsEvent.PlayerNextEpisode.apply {
                    withParam("Progress Bar")
                    sendTo(Screen.Player)
                }
                viewModel.navigateNext(1)
            } else {
                viewModel.close()
            }
        }
    }

    private fun closeMiniPlayer() {
        viewModel.resetMetadata()
        host?.hideMiniPlayer()
    }
}
