package testing

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment
import java.time.Duration
import nl.briberel.app.ui.home.HomeActivity
import org.robolectric.Shadows.shadowOf

/** The main screen as a user reaches it: the start (which clears the recordings store), Welcome, login. */
fun homeAfterLogin(accountId: String, password: String): HomeActivity {
    launch()
    nextStarted()
    return loggedInHome(accountId, password)
}

/** The resumed fragment of the type anywhere in the activity, once there is one. */
fun <T : Fragment> HomeActivity.fragment(type: Class<T>): T {
    awaitMain { fragments(supportFragmentManager).any { type.isInstance(it) && it.isResumed } }
    return type.cast(fragments(supportFragmentManager).last { type.isInstance(it) && it.isResumed })!!
}

/** A finger swipe from right to left across the view, as a list's swipe-to-delete takes it. */
fun swipeLeft(list: View, row: View) {
    val y = row.top + row.height / 2f
    val start = SystemClock.uptimeMillis()
    fun send(action: Int, x: Float, at: Long) {
        val event = MotionEvent.obtain(start, start + at, action, x, y, 0)
        list.dispatchTouchEvent(event)
        event.recycle()
    }
    val width = list.width.toFloat()
    send(MotionEvent.ACTION_DOWN, width * 0.9f, 0)
    for (step in 1..10) send(MotionEvent.ACTION_MOVE, width * (0.9f - step * 0.08f), step * 16L)
    send(MotionEvent.ACTION_UP, width * 0.1f, 176)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
}
