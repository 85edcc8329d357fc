package app.util.ext

import androidx.fragment.app.Fragment

/**
 * Fades the fragment's view out over durationMs, then runs action; without a view, action runs at
 * once.
 */
fun Fragment.doAfterFragmentOutAnimation(action: () -> Unit, durationMs: Long) {
    val view = view ?: return action()
    view.animate().alpha(0f).setDuration(durationMs).withEndAction(action).start()
}
