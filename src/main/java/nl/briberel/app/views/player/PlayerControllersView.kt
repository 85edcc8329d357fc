/*
 * Provides the player's row of control buttons. During construction initViews inflates the layout,
 * caches each button and installs each click listener once. Every listener calls through a mutable
 * callback field that starts as an empty lambda, so the listener setters change behaviour without
 * touching the views. The visibility methods hide with GONE, and setControlsVisible can fade the
 * whole row out.
 */
package nl.briberel.app.views.player

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.mediarouter.app.MediaRouteButton
import com.telfort.mobile.android.R

class PlayerControllersView : LinearLayoutCompat {

    /**
     * All lateinit views are assigned in initViews, which the constructor calls, so they are set
     * before any public method can run.
     */
    private lateinit var nextButton: AppCompatImageView
    private lateinit var previousButton: AppCompatImageView
    private lateinit var miniEpgButton: AppCompatImageView
    /**
     * Public so the owner can configure the cast button directly; no click listener is installed
     * for it here.
     */
    lateinit var castingButton: MediaRouteButton
    private lateinit var closeButton: AppCompatImageView
    private lateinit var playerInformationButton: AppCompatImageView
    private lateinit var playerDebugContentButton: AppCompatImageView
    private lateinit var pipButton: AppCompatImageView

    /**
     * Callbacks default to empty lambdas, so a tap before a listener is registered does nothing
     * instead of failing.
     */
    private var nextCallback: () -> Unit = {}
    private var previousCallback: () -> Unit = {}
    private var miniEpgCallback: () -> Unit = {}
    private var closeCallback: () -> Unit = {}
    private var playerInfoCallback: () -> Unit = {}
    private var debugContentCallback: () -> Unit = {}
    private var pipCallback: () -> Unit = {}

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initViews()
    }

    private fun setViewVisible(view: View, visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden button gives up its space in the linear layout
        // and the remaining buttons close the gap.
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun updateMiniEpgButton(visible: Boolean, useGuideIcon: Boolean) {
        setViewVisible(miniEpgButton, visible)
        // The icon is swapped even when the button is hidden, so it is already correct when the
        // button is next shown.
        miniEpgButton.setImageResource(if (useGuideIcon) R.drawable.icon_guide else R.drawable.icon_multiple)
    }

    fun setPipButtonVisible(visible: Boolean) {
        setViewVisible(pipButton, visible)
    }

    fun setDebugContentButtonVisible(visible: Boolean) {
        setViewVisible(playerDebugContentButton, visible)
    }

    fun setPlayerInformationButtonVisible(visible: Boolean) {
        setViewVisible(playerInformationButton, visible)
    }

    private fun initViews() {
        val rootView = View.inflate(context, R.layout.player_controllers_view, this)

        nextButton = rootView.findViewById(R.id.nextButton)
        previousButton = rootView.findViewById(R.id.previousButton)
        miniEpgButton = rootView.findViewById(R.id.miniEpgButton)
        castingButton = rootView.findViewById(R.id.mediaRouteButton)
        closeButton = rootView.findViewById(R.id.closeButton)
        playerInformationButton = rootView.findViewById(R.id.debugInformationButton)
        playerDebugContentButton = rootView.findViewById(R.id.debugContentButton)
        pipButton = rootView.findViewById(R.id.pipButton)

        // Each listener reads its callback field at click time, so a callback set later is used
        // without registering the listener again.
        previousButton.setOnClickListener { previousCallback() }
        nextButton.setOnClickListener { nextCallback() }
        miniEpgButton.setOnClickListener { miniEpgCallback() }
        closeButton.setOnClickListener { closeCallback() }
        playerInformationButton.setOnClickListener { playerInfoCallback() }
        playerDebugContentButton.setOnClickListener { debugContentCallback() }
        pipButton.setOnClickListener { pipCallback() }
    }

    /** Shows or hides the whole row; hiding with animate fades it out. */
    fun setControlsVisible(visible: Boolean, animate: Boolean) {
        // Showing is always immediate, even with animate true: any running fade is cancelled and
        // alpha reset to 1, because a fade-out that ran to its end or was cut short leaves alpha
        // at or near 0 and the row would otherwise stay transparent.
        if (visible || !animate) {
            animate().cancel()
            alpha = 1f
            setViewVisible(this, visible)
        } else {
            // The view becomes GONE only when the fade ends; until then it is still VISIBLE, keeps
            // its space and still receives touches at falling alpha.
            animate().alpha(0f).withEndAction { setViewVisible(this, false) }.start()
        }
    }

    fun setOnMiniEpgClickListener(onClick: () -> Unit) {
        // Replaces any earlier callback; only the one set last is called.
        miniEpgCallback = onClick
    }

    fun setOnCloseClickListener(onClick: () -> Unit) {
        closeCallback = onClick
    }

    fun setOnPipClickListener(onClick: () -> Unit) {
        pipCallback = onClick
    }

    fun setOnDebugContentClickListener(onClick: () -> Unit) {
        debugContentCallback = onClick
    }

    fun setOnPlayerInformationClickListener(onClick: () -> Unit) {
        playerInfoCallback = onClick
    }
}
