package app.cast.dialog

import android.app.Dialog
import android.os.Bundle
import com.telfort.mobile.android.R
import nl.briberel.app.base.BaseApplication

class FullScreenChromecastDialogFragment : f.t.m.d() {

    override fun A1(savedInstanceState: Bundle?) {
        super.A1(savedInstanceState)

        // Uses the same window animation as ChromecastDialogFragment.
        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimation
    }

    /**
     * Builds ChromecastControllerDialog, falling back to the application context when L0() is
     * null.
     */
    override fun g3(savedInstanceState: Bundle?): Dialog =
            ChromecastControllerDialog(L0() ?: BaseApplication.applicationContext(), R.style.FullScreenDialogStyle)
}
