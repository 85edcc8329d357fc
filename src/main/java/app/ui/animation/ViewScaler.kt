/*
 * Runs scale animations on views and holds two shared maps: the running AnimatorSet for each view
 * key, and the press state that TouchFeedback keeps per view id. Each new animation for a key
 * cancels the previous one first, so at most one set per key is scaling a view, and a set removes
 * its own entry when it ends.
 */
package app.ui.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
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

    // Weak references to hold animator and pressed view state; the maps themselves are held here,
    // so neither reference is ever cleared.
    private val animatorMap = HashMap<String, AnimatorSet>()
    val activeAnimators = WeakReference(animatorMap)
    private val pressedMap = HashMap<String, Pair<Boolean, Rect?>>()
    val pressedStates = WeakReference(pressedMap) // exited (already scaled back after the touch left the view), rect (needed for relative coordinates)

    fun animateScale(view: View, scale: Float, duration: Long, interpolator: TimeInterpolator) {
            runScaleAnimation(view, scale, duration, interpolator)
        }

    private fun runScaleAnimation(view: View, scale: Float, duration: Long, interpolator: TimeInterpolator) {
        // Both the view's property animator and the stored set are cancelled so neither fights the
        // new set over scaleX and scaleY. The cancelled set's end listener removes its entry
        // before the new set is stored.
        view.animate().cancel()
        val key = keyOf(view)
        activeAnimators.get()?.get(key)?.cancel()

        val scaleXAnimator = createScaleAnimator(view, "scaleX", scale, duration, interpolator)
        val scaleYAnimator = createScaleAnimator(view, "scaleY", scale, duration, interpolator)

        val animatorSet = AnimatorSet()
        animatorSet.play(scaleXAnimator).with(scaleYAnimator)

        scaleXAnimator.addUpdateListener { view.invalidate() }
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The identity check stops a set that ends after being replaced from removing its
                // successor's entry.
                if (animatorMap[key] === animation) animatorMap.remove(key)
            }
        })

        animatorSet.start()
        activeAnimators.get()?.set(key, animatorSet)
    }

    /**
     * Views without an id get an identity-based key so they do not all share one key. Views with
     * the same id share a key, and each cancels the other's animation.
     */
    private fun keyOf(view: View): String =
        if (view.id == View.NO_ID) "noid@" + System.identityHashCode(view) else view.id.toString()

    private fun createScaleAnimator(
        view: View,
        property: String,
        scale: Float,
        duration: Long,
        interpolator: TimeInterpolator
    ): ObjectAnimator {
        // With a single value, the animator starts from the property's current value, so an
        // interrupted press continues from its present scale.
        return ObjectAnimator.ofFloat(view, property, scale).apply {
            this.interpolator = interpolator
            setDuration(duration)
        }
    }
}
