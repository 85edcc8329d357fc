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
import g.g.a.c.e.t.d
import g.g.a.c.e.t.r_2
import g.g.a.c.e.t.t.i_2
import g.g.a.c.f.n.a
import nl.briberel.halo.dtos.modules.HaloChromecastModule

/**
 * Compact cast bar showing title, artwork and a play/pause button. It stays hidden until
 * updateVisibility finds a remote client whose q() is true.
 */
class KMiniController : Fragment(), View.OnClickListener, r_2<d>, i_2.b {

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
        // Starts hidden so nothing appears before the first cast state update.
        rootView.visibility = View.GONE
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Listeners added here are removed in onPause; keep the two symmetric to avoid duplicate
        // callbacks.
        registerCastListener()
        sessionManager?.h(this, d::class.java)
    }

    override fun onPause() {
        super.onPause()
        sessionManager?.b(this, d::class.java)
        b0(null,false)
    }

    private fun updateMiniController() {
        updateVisibility()
        val client = castSession?.p()
        if (client != null && client.q()) {
            val mediaStatus = client.m()
            // With no media info the method returns, leaving title, subtitle and button as the
            // last update set them.
            val info = mediaStatus.H() ?: return
            val metadata = info.F()
            if (metadata != null) {
                title.text = metadata.D("com.google.android.gms.cast.metadata.TITLE")

            // Only the first image is used; an empty image list falls back to the placeholder.
            if (metadata.B().isNotEmpty()) {
                val image = metadata.B()[0]
                setArtwork((image as a).y())
            } else {
                setArtwork()
            }
            }
            else setArtwork()

            // For example, castingTo "Casting to" and device "Living Room" give "Casting to Living
            // Room".
            subtitle.text = "${HaloChromecastModule.getInstance().castingTo} $deviceName"
            // Made visible first, then hidden again only when neither state check matches.
            playback.visibility = View.VISIBLE
            when {
                client.u() -> playback.J(true)
                client.v() || client.r() -> playback.J(false)
                else -> playback.visibility = View.GONE
            }
        }
    }

    private fun registerCastListener() =  remoteMediaClient?.H(this)

    private fun openExpandedControls() {
        castMediaOptions?.run {
            val intent = Intent()
            // Does nothing when castMediaOptions is null.
            intent.component = ComponentName(requireContext(), v())
            requireActivity().startActivity(intent)
            requireActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_in_bottom)
        }
    }
    private fun setArtwork(uri: Uri? = null) {
        // Real artwork is stretched with FIT_XY; the placeholder keeps its proportions with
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

    override fun d0(session: d?) = Unit

    override fun g() = updateMiniController()

    override fun l() = Unit

    override fun Y(session: d?, value: String?) {
        attachListeners()
        updateMiniController()
    }

    override fun z() = Unit

    override fun c0(session: d?, code: Int) {
        registerCastListener()
        updateMiniController()
    }

    override fun b() = updateMiniController()

    override fun m0(session: d?) = Unit

    override fun i() = Unit

    override fun J(session: d?, value: String?) = Unit

    override fun b0(session: d?, flag: Boolean) {
        attachListeners()
        updateMiniController()
    }

    override fun H(session: d?, code: Int) = Unit

    override fun N(session: d?, code: Int)  {
        registerCastListener()
        updateMiniController()
    }

    override fun Z(session: d?, code: Int) {
        registerCastListener()
        updateMiniController()
    }

    override fun j() {
        updateMiniController()
    }

    // util

    override fun onClick(view: View?) {
        if (view != null) {
            // Taps on the button or artwork toggle playback; root, title and subtitle open the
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
            // Only the two states checked here change anything; in any other state a tap does
            // nothing.
            if (u()) {
                // The bar refreshes once the request result arrives, not straight after the tap.
                remoteMediaClient?.A()?.a {
                    updateMiniController()
                }
            } else if (v()){
                remoteMediaClient?.y()?.a {
                    updateMiniController()
                }
            }
        }
    }

    private fun updateVisibility() {
        // A null client counts as "no media", so the bar hides.
        val show = remoteMediaClient?.q() == true
        rootView.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun attachListeners() {
        registerCastListener()
        remoteMediaClient?.b(this)
    }
}
