package app.cast.dialog

import app.util.DeviceInfo
import f.t.m.b
import f.t.m.d
import f.t.m.e_2

/**
 * anchor is read only when a fragment is created, so set it before calling b() or c(). Later
 * changes do not move fragments already created. Phone fragments ignore it.
 */
internal class CastDialogFactory : e_2() {
    /** Anchor offset used for opening cast dialog. */
    var anchor: Pair<Int, Int>? = null

    /**
     * Create a new instance of the ChromecastPositionedDialogFragment or ChromecastDialogFragment,
     * depending on whether you are on tablet or phone.
     */
    override fun b(): b =
        if (DeviceInfo.isTablet) {
            ChromecastPositionedDialogFragment(anchor)
        } else {
            ChromecastDialogFragment()
        }

    /**
     * Creates the controller dialog fragment for casting,
     * depending on whether you are on tablet or phone.
     */
    override fun c(): d {
        return if (DeviceInfo.isTablet) {
            CastDialogFragment(anchor)
        } else {
            FullScreenChromecastDialogFragment()
        }
    }
}
