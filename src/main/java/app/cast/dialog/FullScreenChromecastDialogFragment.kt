/*
 * Supplies a full-screen ChromecastControllerDialog for the media route controller, with the same
 * DialogAnimation window animation as the chooser fragment.
 */
package app.cast.dialog

import android.app.Dialog
import android.os.Bundle
import com.telfort.mobile.android.R
import nl.briberel.app.base.BaseApplication

class FullScreenChromecastDialogFragment : androidx.mediarouter.app.MediaRouteControllerDialogFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Set after super.onActivityCreated; skipped silently when the dialog or its window is
        // null.
        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimation
    }

    /**
     * Builds ChromecastControllerDialog, falling back to the application context when getContext() is
     * null.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            ChromecastControllerDialog(getContext() ?: BaseApplication.getInstance(), R.style.FullScreenDialogStyle)
}
