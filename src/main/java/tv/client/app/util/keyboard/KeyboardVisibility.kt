package tv.client.app.util.keyboard

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

fun interface KeyboardVisibilityListener {
    fun onVisibilityChanged(visible: Boolean)
}

/**
 * Watches the soft keyboard of an activity: it counts as shown while the visible window frame is
 * more than 15% shorter than the root view. The listener hears each change once, and is dropped
 * when the activity is destroyed.
 */
object KeyboardVisibility {

    fun observe(activity: Activity, listener: KeyboardVisibilityListener) {
        val root = activity.window.decorView.rootView
        var visible = false
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val frame = Rect().also { root.getWindowVisibleDisplayFrame(it) }
            val keyboardShown = root.height > 0 && root.height - frame.height() > root.height * 0.15
            if (keyboardShown != visible) {
                visible = keyboardShown
                listener.onVisibilityChanged(keyboardShown)
            }
        }
        root.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        (activity as? LifecycleOwner)?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                root.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
            }
        })
    }
}
