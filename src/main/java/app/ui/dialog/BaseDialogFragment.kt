/*
 * Base dialog fragment that draws without a frame on a transparent window, survives configuration
 * changes and saves and restores annotated fields through Icepick. onCreate restores state and
 * applies the style before the dialog exists, onCreateView removes the title and background, and
 * onDestroyView empties viewCache. show adds the fragment in a transaction and, if that fails
 * because state was already saved, retries with state loss allowed.
 */
package app.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.telfort.mobile.android.R
import icepick.Icepick

open class BaseDialogFragment : DialogFragment() {
    /**
     * Emptied by clearViewCache after the view is destroyed; when it is null, there is nothing to
     * clear.
     */
    var viewCache: HashMap<Any, Any>? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        String.format("[%s] onActivityCreated", this.javaClass.simpleName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        String.format("[%s] onCreate", this.javaClass.simpleName)
        // Fields are restored before setDialogStyle runs, and setStyle only takes effect when
        // called before the dialog is created, which is why it sits in onCreate.
        Icepick.restoreInstanceState(this, savedInstanceState)
        String.format("[%s] onCreate.Icepick.restoreInstanceState", this.javaClass.simpleName)
        this.retainInstance = true
        setDialogStyle()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialog = this.dialog
        if (null != dialog) {
            val window = dialog.window
            if (null != window) {

                // The title feature must be removed before the dialog's content is set, and that
                // happens after this view is created.
                dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)

                window.decorView.setBackgroundResource(R.color.transparent)
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        if (this.showsDialog) {
            val dialog = dialog
            if (null != dialog) {
                // Clearing the dismiss message stops the teardown of the dialog, together with its
                // view, from dismissing this retained fragment.
                dialog.setDismissMessage(null)
            }
        }
        super.onDestroyView()
        clearViewCache()
    }

    override fun onPause() {
        String.format("[%s] onPause", this.javaClass.simpleName)
        super.onPause()
    }


    override fun onResume() {
        super.onResume()
        String.format("[%s] onResume", this.javaClass.simpleName)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Icepick.saveInstanceState(this, outState)
        String.format("[%s] onSaveInstanceState", this.javaClass.simpleName)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.commit()
        } catch (stateLossException: IllegalStateException) {
            manager.beginTransaction().remove(this).commitAllowingStateLoss()
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
        }
    }

    open fun setDialogStyle() {
        setStyle(STYLE_NO_FRAME, R.style.CustomDialog)
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }
}
