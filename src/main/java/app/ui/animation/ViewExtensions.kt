package app.ui.animation

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.view.ViewCompat

/**
 * Gets the location of the view on the screen.
 *
 * @return A Pair containing the x and y coordinates.
 */
val View.location: Pair<Int, Int>
    get() = rect.let { Pair(it.left, it.top) }

/**
 * Gets the screen rectangle of the view.
 *
 * @return A Rect representing the view's position and size on the screen.
 */
val View.rect: Rect
    get() {
        // Screen coordinates. Before layout, width and height are 0, which gives an empty rect.
        val location = IntArray(2).also { getLocationOnScreen(it) }
        val x = location[0]
        val y = location[1]
        return Rect(x, y, x + width, y + height)
    }

/**
 * Checks if the view is laid out.
 *
 * @return true if the view is laid out, false otherwise.
 */
private fun isLaidOut(view: View) = ViewCompat.isLaidOut(view)

/**
 * Executes an action when the view is ready (laid out).
 *
 * @param run The action to execute with the view as the argument.
 */
fun View.whenReady(run: (View) -> Unit) {
    // When the view is already laid out, run executes at once on the calling thread.
    if (isLaidOut(this)) {
        run.invoke(this)
    } else {
        val treeObserver = viewTreeObserver
        treeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener is removed before run executes, so run fires only once even if it
                // triggers another layout.
                if (isLaidOut(this@whenReady)) {
                    // The captured observer may have died after a reattach; the view's current
                    // observer then holds the listener.
                    if (treeObserver.isAlive) {
                        treeObserver.removeOnGlobalLayoutListener(this)
                    } else {
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }

                    // Execute the provided block
                    run.invoke(this@whenReady)
                }
            }
        })
    }
}
