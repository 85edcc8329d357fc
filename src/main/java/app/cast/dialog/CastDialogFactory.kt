package app.cast.dialog

import app.util.DeviceInfo
import androidx.mediarouter.app.MediaRouteChooserDialogFragment
import androidx.mediarouter.app.MediaRouteControllerDialogFragment
import androidx.mediarouter.app.MediaRouteDialogFactory

/**
 * anchor is read only when a fragment is created, so set it before calling onCreateChooserDialogFragment() or onCreateControllerDialogFragment(). Later
 * changes do not move fragments already created. Phone fragments ignore it.
 */
internal class CastDialogFactory : MediaRouteDialogFactory() {
    /** Anchor offset used for opening cast dialog. */
    var anchor: Pair<Int, Int>? = null

    /**
     * Create a new instance of the ChromecastPositionedDialogFragment or ChromecastDialogFragment,
     * depending on whether you are on tablet or phone.
     */
    override fun onCreateChooserDialogFragment(): MediaRouteChooserDialogFragment =
        if (DeviceInfo.isTablet()) {
            ChromecastPositionedDialogFragment(anchor)
        } else {
            ChromecastDialogFragment()
        }

    /**
     * Creates the controller dialog fragment for casting,
     * depending on whether you are on tablet or phone.
     */
    override fun onCreateControllerDialogFragment(): MediaRouteControllerDialogFragment {
        return if (DeviceInfo.isTablet()) {
            CastDialogFragment(anchor)
        } else {
            FullScreenChromecastDialogFragment()
        }
    }
}
