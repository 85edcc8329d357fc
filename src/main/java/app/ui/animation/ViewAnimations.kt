package app.ui.animation

import android.animation.Animator
import android.view.View
import android.view.ViewAnimationUtils
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import kotlin.math.max

/**
 * Prepares an animation with given parameters and listeners.
 *
 * This function sets up the animation's fill behaviour, duration and listeners for start
 * and end events, and then returns the configured animation object.
 *
 * @param anim The base animation to prepare.
 * @param duration The duration of the animation in milliseconds.
 * @param onStart The function to execute when the animation starts.
 * @param onEnd The function to execute when the animation ends.
 * @return The configured animation object.
 */
private fun prepareAnimation(
    anim: Animation,
    duration: Int,
    onStart: () -> Unit,
    onEnd: () -> Unit
): Animation {

    // fillBefore applies the start values before the first frame and fillAfter keeps the end
    // values afterwards, so a zoomed-out view stays at scale 0 until another animation replaces
    // this one.
    anim.apply {
        fillBefore = true
        fillAfter = true
        setDuration(duration.toLong())

        // setAnimationListener replaces any listener set earlier on this animation object.
        setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) = onStart()
            override fun onAnimationEnd(animation: Animation?) = onEnd()
            override fun onAnimationRepeat(animation: Animation?) {}
        })
    }
    return anim
}

/**
 * Reveals a view with a circular animation.
 *
 * This function applies a circular reveal animation to the given view, allowing it to be
 * progressively unveiled with a smooth animation. It supports customizable duration and
 * provides callbacks for animation start and end events.
 *
 * @receiver The view to reveal.
 * @param duration The duration of the animation in milliseconds.
 * @param onAnimationStart The function to execute when the animation starts.
 * @param onAnimationEnd The function to execute when the animation ends.
 */
fun View.reveal(
    duration: Int,
    onAnimationStart: () -> Unit,
    onAnimationEnd: () -> Unit
) = whenReady {
    // Runs only after layout, so width and height are measured. Example: a 200x100 view gives
    // center (100, 50) and radius 100f.
    val centerX = width / 2
    val centerY = height / 2
    val radius = max(width, height) / 2f

    val reveal = ViewAnimationUtils.createCircularReveal(this, centerX, centerY, 0f, radius).apply {
        setDuration(duration.toLong())
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) = onAnimationStart.invoke()
            override fun onAnimationEnd(animation: Animator) = onAnimationEnd.invoke()
            // Cancel and repeat are ignored; only start and end reach the callbacks.
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
    }
    reveal.start()
}

/**
 * Collapses a view with a scale animation.
 *
 * This function applies a scale animation to the given view, allowing it to be
 * progressively hidden with a zoom out effect. It supports customizable duration and
 * provides callbacks for animation start and end events.
 *
 * @receiver The view to hide.
 * @param duration The duration of the animation in milliseconds.
 * @param onAnimationStart The function to execute when the animation starts.
 * @param onAnimationEnd The function to execute when the animation ends.
 */
fun View.zoomOut(
    duration: Int = 150,
    onAnimationStart: () -> Unit = {},
    onAnimationEnd: () -> Unit = {}
) {
    whenReady {
        // The pivot is the center, e.g. (100f, 50f) for a 200x100 view, so the view shrinks toward
        // its middle.
        val zoomOut = ScaleAnimation(
            1f, 0f,  // scaleX: 1 (full size) to 0 (no size)
            1f, 0f,  // scaleY: 1 (full size) to 0 (no size)
            width / 2f, height / 2f  // pivot point is the center of the view
        )

        prepareAnimation(
            anim = zoomOut,
            duration = duration,
            onStart = onAnimationStart,
            onEnd = onAnimationEnd
        )

        // The listener is attached before starting, so onAnimationStart is not missed.
        startAnimation(zoomOut)
    }
}
