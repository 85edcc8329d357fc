/*
 * Activity base that shows a mini-player fragment on phones while a cast session is connected and
 * CastController has a player, and removes it otherwise. onResume chooses between showing and
 * hiding. The mini-player's listening lifecycle is forwarded from the mini-player hooks. Tablets
 * never get the mini-player.
 */
package app.ui.player

import app.cast.CastController
import app.enums.action.MiniPlayerFragment
import app.location.screen.LocationBaseActivity
import app.presentation.base.BaseViewModel
import app.util.DeviceInfo
import app.util.ext.doAfterFragmentOutAnimation
import com.telfort.mobile.android.R

abstract class MiniPlayerHostFragment<P : BaseViewModel> : LocationBaseActivity<P>(), PlayerControls {

    private var miniPlayer: MiniPlayerFragment? = null

    open val miniPlayerContainerId: Int
        get() = R.id.miniPlayer

    open fun showMiniPlayer() {
        if (!DeviceInfo.isTablet()) {
            val miniPlayerFragment = miniPlayer

            // A fragment that was created but is no longer added is replaced, not reused.
            if (miniPlayerFragment == null || !miniPlayerFragment.isAdded) {
                miniPlayer = MiniPlayerFragment().apply {
                    supportFragmentManager.beginTransaction()
                            .add(miniPlayerContainerId, this)
                            .commit()
                }
            }
        }
    }

    override fun hideMiniPlayer(animate: Boolean) {
        if (!DeviceInfo.isTablet()) {
            miniPlayer?.let { miniPlayerFragment ->
                val animationTime = if (animate) 75L else 0L
                miniPlayerFragment.doAfterFragmentOutAnimation({
                    supportFragmentManager.beginTransaction()
                            .remove(miniPlayerFragment)
                            .commit()
                    // miniPlayer is cleared only inside the callback. Until it runs,
                    // showMiniPlayer still sees the leaving fragment and adds no second one while
                    // it is added.
                    miniPlayer = null
                }, animationTime)
            }
        }
    }

    override fun isPlayerOpen(): Boolean {
        return super.isPlayerActive()
    }

    override fun shouldShowMiniPlayer(): Boolean {
        return isCastingActive
    }

    /** The player is reset on resume unless it plays small here. */
    override fun shouldRefreshOnResume() = !isCastingActive

    override fun onResume() {
        super.onResume()

        if (!DeviceInfo.isTablet()) {
            if (isCastingActive)
                showMiniPlayer()
            else
                hideMiniPlayer(false)
        }
    }

    /**
     * Returns false whenever isCastingActive is true.
     */
    fun allowPipMode() = !isCastingActive

    /**
     * These three hooks do nothing when no mini-player is present.
     */
    override fun onMiniPlayerReset() {
        miniPlayer?.startListening()
    }

    override fun onMiniPlayerPause() {
        miniPlayer?.stopListening()
    }

    override fun onMiniPlayerResume() {
        miniPlayer?.resumeListening()
    }

    val isCastingActive: Boolean
        get() = with(CastController.instance) { isCastConnected && hasPlayer() }
}
