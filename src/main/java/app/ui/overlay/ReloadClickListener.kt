/*
 * Turns a click into a retry request on the wrapped refresh listener.
 */
package app.ui.overlay

import android.view.View
import app.ui.empty.RefreshListener

internal class ReloadClickListener(private val listener: RefreshListener) :
    View.OnClickListener {
    override fun onClick(view: View) {
        listener.onRetry()
    }
}
