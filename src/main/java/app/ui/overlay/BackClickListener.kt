/*
 * Turns a click into a close request on the wrapped refresh listener.
 */
package app.ui.overlay

import android.view.View
import app.ui.empty.RefreshListener

internal class BackClickListener(private val listener: RefreshListener) : View.OnClickListener {

    override fun onClick(view: View) {
        listener.onClose()
    }
}
