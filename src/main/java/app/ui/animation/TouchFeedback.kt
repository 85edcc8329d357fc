/*
 * Scales a view down while it is pressed and back when the touch ends or first leaves it, leaving
 * all animation to ViewScaler. Per-view state (an exited flag and the bounds captured on down) is
 * read from ViewScaler.pressedStates at the start of each call and written back at the end, so
 * later events see what earlier ones stored.
 */
package app.ui.animation

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View

object TouchFeedback {

    private const val PRESSED_SCALE = 0.96f
    private const val DEFAULT_SCALE = 1f

    /**
     * A disabled view is ignored. A null event matches no branch, so the stored state is written
     * back unchanged. pressedScaleOverride is the scale restored on release and defaults to 1.
     */
    fun updatePressState(view: View, event: MotionEvent?, pressedScaleOverride: Float = DEFAULT_SCALE) {
        if (view.isEnabled) {
            // Retrieve the previous state

            var hasExited = ViewScaler.pressedStates.get()?.get(view.id.toString())?.first ?: false
            var originalRect = ViewScaler.pressedStates.get()?.get(view.id.toString())?.second

            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    hasExited = false
                    originalRect = Rect(view.left, view.top, view.right, view.bottom)

                    ViewScaler.animateScale(view = view, scale = PRESSED_SCALE, duration = 50, interpolator = ViewScaler.interpolator)
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    ViewScaler.animateScale(view = view, scale = pressedScaleOverride, duration = 125, interpolator = ViewScaler.interpolator)
                }

                MotionEvent.ACTION_MOVE -> {
                    if (!hasExited && originalRect != null && event != null) {
                        // event.x and event.y are relative to the view, so adding left and top
                        // moves them into the parent coordinates of originalRect. For example,
                        // with bounds 100..300 and left 100, an event.x of 250 gives 350, which is
                        // outside because Rect.contains excludes the right edge.
                        if (!originalRect.contains(
                                view.left + event.x.toInt(),
                                view.top + event.y.toInt()
                            )
                        ) {
                            // Outside the pressed view
                            ViewScaler.animateScale(
                                view = view,
                                scale = pressedScaleOverride,
                                duration = 125,
                                interpolator = ViewScaler.interpolator
                            )
                            // Setting the flag makes the scale-back run only once per press until
                            // the next down resets it.
                            hasExited = true
                        }
                    }
                }

                else -> {}
            }

            // Store the original rect and the exit state
            ViewScaler.pressedStates.get()?.set(view.id.toString(),  Pair(hasExited, originalRect))
        }
    }
}
