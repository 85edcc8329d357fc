package app.parental.util

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.fragment.app.Fragment

/**
 * Animate color transition.
 */
fun animateColor(
    startColor: Int,
    endColor: Int,
    onUpdate: (ValueAnimator) -> Unit
) {
    // Runs for a fixed 300 ms. The animated value of the animator passed to onUpdate is an ARGB
    // Int.
    val colorAnimator = ValueAnimator.ofObject(ArgbEvaluator(), startColor, endColor)
    colorAnimator.duration = 300
    colorAnimator.addUpdateListener { valueAnimator ->
        onUpdate(valueAnimator)
    }
    colorAnimator.start()
}

/**
 * Create a fade-out animation.
 */
fun createFadeOut(duration: Long = 300): Animation {
    val anim = AlphaAnimation(1f, 0f)
    anim.duration = duration
    // Keeps the final alpha after the animation ends, so the view stays hidden.
    anim.fillAfter = true
    return anim
}

/**
 * Create a fade-in animation.
 */
fun createFadeIn(duration: Long = 300): Animation {
    val anim = AlphaAnimation(0f, 1f)
    anim.duration = duration
    // Keeps the final alpha after the animation ends, so the view stays visible.
    anim.fillAfter = true
    return anim
}

fun animateViewOut(view: View, onAnimationEnd: () -> Unit, duration: Long) {
    // Slides the view down by its own height. A view that has not been laid out has height 0 and
    // does not move.
    view.animate()
        .translationY(view.height.toFloat())
        .setDuration(duration)
        .setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {}
            // Android also calls this after a cancel, so the callback runs on cancellation too.
            override fun onAnimationEnd(animation: Animator?) {
                onAnimationEnd.invoke()
            }

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationRepeat(animation: Animator?) {}
        })
        .start()
}

/**
 * Animate a fragment out and trigger a callback when the animation ends.
 *
 * This will animate the fragment's view out using [animateViewOut].
 * If the fragment's view is null, [onAnimationEnd] will be called immediately.
 *
 * @param fragment the fragment whose view should be animated
 * @param onAnimationEnd callback to execute when the animation ends
 * @param duration the duration of the animation in milliseconds
 */
fun animateFragmentOut(fragment: Fragment, onAnimationEnd: () -> Unit, duration: Long) {
    val rootView: View? = fragment.view
    // With no view, the callback runs at once, on the calling thread.
    if (rootView != null) {
        animateViewOut(rootView, onAnimationEnd, duration)
    } else {
        onAnimationEnd()
    }
}
