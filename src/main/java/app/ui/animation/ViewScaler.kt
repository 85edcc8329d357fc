package app.ui.animation

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.graphics.Rect
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import java.lang.ref.WeakReference

internal object ViewScaler {

    // Interpolator
    val interpolator = AccelerateDecelerateInterpolator()

    // Weak references to hold animator and pressed view state
    val activeAnimators = WeakReference(HashMap<String, AnimatorSet>())
    /**
     * Both maps may be collected at any time; lookups then give null and stores are dropped
     * without notice.
     */
    val pressedStates = WeakReference(HashMap<String, Pair<Boolean, Rect?>>()) // exited (already scaled back after the touch left the view), rect (needed for relative coordinates)

    fun animateScale(view: View, scale: Float, duration: Long, interpolator: TimeInterpolator) {
            runScaleAnimation(view, scale, duration, interpolator)
        }

    private fun runScaleAnimation(view: View, scale: Float, duration: Long, interpolator: TimeInterpolator) {
        // Cancels any running scale on this view first, so a release started mid-press takes over
        // from the current scale.
        view.animate().cancel()
        activeAnimators.get()?.get(view.id.toString())?.cancel()

        val scaleXAnimator = createScaleAnimator(view, "scaleX", scale, duration, interpolator)
        val scaleYAnimator = createScaleAnimator(view, "scaleY", scale, duration, interpolator)

        val animatorSet = AnimatorSet()
        animatorSet.play(scaleXAnimator).with(scaleYAnimator)

        // Only the X animator invalidates; both share timing, so one redraw per frame is enough.
        scaleXAnimator.addUpdateListener { view.invalidate() }

        animatorSet.start()
        activeAnimators.get()?.set(view.id.toString(), animatorSet)
    }

    private fun createScaleAnimator(
        view: View,
        property: String,
        scale: Float,
        duration: Long,
        interpolator: TimeInterpolator
    ): ObjectAnimator {
        // With a single target value, the animator starts from the view's current scale.
        return ObjectAnimator.ofFloat(view, property, scale).apply {
            this.interpolator = interpolator
            setDuration(duration)
        }
    }
}
