package app.cast.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import com.telfort.mobile.android.R
import nl.briberel.app.base.BaseApplication

class ChromecastDialogFragment : f.t.m.b() {

    override fun A1(savedInstanceState: Bundle?) {
        super.A1(savedInstanceState)

        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimation
    }

    override fun d2() {
        super.d2()

        // Stretches the dialog window to fill its parent in both directions.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Falls back to the application context when L0() returns null.
     */
    override fun g3(savedInstanceState: Bundle?): Dialog = ChromecastDialog(L0() ?: BaseApplication.applicationContext(), R.style.FullScreenDialogStyle).apply {
        h(p3())
    }
}
