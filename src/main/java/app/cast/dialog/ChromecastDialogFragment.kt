/*
 * Hosts ChromecastDialog as a full-screen chooser and passes the fragment's route selector on to
 * the dialog.
 */
package app.cast.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import com.telfort.mobile.android.R
import nl.briberel.app.base.BaseApplication

class ChromecastDialogFragment : androidx.mediarouter.app.MediaRouteChooserDialogFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Window animations are set on the dialog's existing window; nothing happens if the dialog
        // or its window is null.
        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimation
    }

    override fun onStart() {
        super.onStart()

        // Applied after super.onStart, so the window fills the screen in both directions.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Falls back to the application context when getContext() returns null.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = ChromecastDialog(getContext() ?: BaseApplication.getInstance(), R.style.FullScreenDialogStyle).apply {
        setRouteSelector(this@ChromecastDialogFragment.getRouteSelector())
    }
}
