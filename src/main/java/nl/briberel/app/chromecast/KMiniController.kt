/*
 * Fragment that follows cast session events while resumed and remote media client updates while
 * attached. Each relevant callback funnels into updateMiniController, which redraws the title,
 * artwork, device subtitle and play state. Listening starts in onResume and is torn down in
 * onPause. The callbacks for an ended or failed session also drop the media client listener. Taps
 * on the button or artwork toggle playback; any other tap opens the expanded controls activity.
 */
package nl.briberel.app.chromecast

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.google.android.exoplayer2.ui.views.PlaybackButton
import com.telfort.mobile.android.R
import core.app.common.util.loadResourceImage
import core.app.common.util.loadUriImage
import core.app.mobile.cast.castMediaOptions
import core.app.mobile.cast.castSession
import core.app.mobile.cast.deviceName
import core.app.mobile.cast.remoteMediaClient
import core.app.mobile.cast.sessionManager
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.images.WebImage
import nl.briberel.halo.dtos.modules.HaloChromecastModule

/**
 * Compact cast bar showing title, artwork and a play/pause button. It stays hidden until
 * updateVisibility finds a remote client whose hasMediaSession() is true.
 */
class KMiniController : Fragment(), View.OnClickListener, SessionManagerListener<CastSession>, RemoteMediaClient.Listener {

    private lateinit var rootView: ConstraintLayout
    private lateinit var artwork: AppCompatImageView
    private lateinit var title: AppCompatTextView
    private lateinit var subtitle: AppCompatTextView
    private lateinit var playback: PlaybackButton

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.chromecast_mini_controller, container, false) as ConstraintLayout
        artwork = rootView.findViewById(R.id.poster)
        title = rootView.findViewById(R.id.title)
        subtitle = rootView.findViewById(R.id.subtitle)
        playback = rootView.findViewById(R.id.playback)

        rootView.setOnClickListener(this)
        title.setOnClickListener(this)
        subtitle.setOnClickListener(this)
        artwork.setOnClickListener(this)
        playback.setOnClickListener(this)
        rootView.visibility = View.GONE
        return rootView
    }

    override fun onResume() {
        super.onResume()
        sessionManager?.addSessionManagerListener(this, CastSession::class.java)
        // Passing a null session only triggers a sync, so the bar reflects a session that was
        // already running before this fragment resumed.
        onSessionResumed(null,false)
    }

    override fun onPause() {
        super.onPause()
        // Removes this fragment as a media client listener before dropping the session listener,
        // so no callback reaches the fragment while it is paused.
        registerCastListener()
        sessionManager?.removeSessionManagerListener(this, CastSession::class.java)
    }

    private fun updateMiniController() {
        // Visibility is set before the null and session checks, so the bar hides even when no
        // client is available and the rest returns early.
        updateVisibility()
        val client = castSession?.getRemoteMediaClient()
        if (client != null && client.hasMediaSession()) {
            val mediaStatus = client.getMediaStatus()
            // Returns without touching the text or artwork when the status carries no media info.
            val info = mediaStatus.getMediaInfo() ?: return
            val metadata = info.getMetadata()
            if (metadata != null) {
                title.text = metadata.getString("com.google.android.gms.cast.metadata.TITLE")

            // Only the first image is used. When there are no images or no metadata, the artwork
            // falls back to the placeholder icon.
            if (metadata.getImages().isNotEmpty()) {
                val image = metadata.getImages()[0]
                setArtwork((image as WebImage).getUrl())
            } else {
                setArtwork()
            }
            }
            else setArtwork()

            // Joins the localized castingTo label and the connected device name with a space.
            subtitle.text = "${HaloChromecastModule.getInstance().castingTo} $deviceName"
            playback.visibility = View.VISIBLE
            // A paused client passes true and a playing or buffering one passes false. Any other
            // state, such as idle, hides the button again after it was made visible above.
            when {
                client.isPaused() -> playback.J(true)
                client.isPlaying() || client.isBuffering() -> playback.J(false)
                else -> playback.visibility = View.GONE
            }
        }
    }

    private fun registerCastListener() =  remoteMediaClient?.removeListener(this)

    private fun openExpandedControls() {
        castMediaOptions?.run {
            val intent = Intent()
            // Does nothing when no cast media options are available. Otherwise it launches the
            // configured expanded controller class and slides it in from the bottom, the
            // counterpart of that activity's slide-out on finish.
            intent.component = ComponentName(requireContext(), getExpandedControllerActivityClassName())
            requireActivity().startActivity(intent)
            requireActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_in_bottom)
        }
    }
    private fun setArtwork(uri: Uri? = null) {
        // Remote artwork is stretched with FIT_XY, while the placeholder is centered with
        // FIT_CENTER.
        if (uri != null) {
            artwork.scaleType = ImageView.ScaleType.FIT_XY
            loadUriImage(artwork, uri)
        } else {
            artwork.scaleType = ImageView.ScaleType.FIT_CENTER
            loadResourceImage(artwork, R.drawable.icon_no_image)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // chromecast callbacks

    override fun onSessionEnding(session: CastSession?) = Unit

    override fun onStatusUpdated() = updateMiniController()

    override fun onQueueStatusUpdated() = Unit

    override fun onSessionStarted(session: CastSession?, value: String?) {
        attachListeners()
        updateMiniController()
    }

    override fun onSendingRemoteMediaRequest() = Unit

    override fun onSessionStartFailed(session: CastSession?, code: Int) {
        registerCastListener()
        updateMiniController()
    }

    override fun onMetadataUpdated() = updateMiniController()

    override fun onSessionStarting(session: CastSession?) = Unit

    override fun onPreloadStatusUpdated() = Unit

    override fun onSessionResuming(session: CastSession?, value: String?) = Unit

    override fun onSessionResumed(session: CastSession?, flag: Boolean) {
        attachListeners()
        updateMiniController()
    }

    override fun onSessionSuspended(session: CastSession?, code: Int) = Unit

    /**
     * Like the failure callbacks, this drops the media client listener and then refreshes, which
     * hides the bar when no media session remains.
     */
    override fun onSessionEnded(session: CastSession?, code: Int)  {
        registerCastListener()
        updateMiniController()
    }

    override fun onSessionResumeFailed(session: CastSession?, code: Int) {
        registerCastListener()
        updateMiniController()
    }

    override fun onAdBreakStatusUpdated() {
        updateMiniController()
    }

    // util

    override fun onClick(view: View?) {
        if (view != null) {
            // Playback and artwork share the toggle; the root, title and subtitle open the
            // expanded controls.
            if (view.id == playback.id || view.id == artwork.id) {
                togglePlayback()
            } else {
                openExpandedControls()
            }
        }
    }

    private fun togglePlayback() {
        remoteMediaClient?.run {
            // Only a paused or playing state sends a request, so taps while buffering or idle do
            // nothing. Each result callback redraws the bar once its request completes.
            if (isPaused()) {
                remoteMediaClient?.play()?.setResultCallback {
                    updateMiniController()
                }
            } else if (isPlaying()){
                remoteMediaClient?.pause()?.setResultCallback {
                    updateMiniController()
                }
            }
        }
    }

    private fun updateVisibility() {
        // A missing client counts as no session, so the comparison with true hides the bar in that
        // case.
        val show = remoteMediaClient?.hasMediaSession() == true
        rootView.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun attachListeners() {
        // Removing before adding leaves at most one registration when both calls return the same
        // client.
        registerCastListener()
        remoteMediaClient?.addListener(this)
    }
}
