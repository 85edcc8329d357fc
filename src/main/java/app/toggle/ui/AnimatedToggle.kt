/*
 * Abstract toggle button that switches icon and tint between checked, unchecked and disabled
 * states and, on becoming checked, plays a ring, dots and icon-scale burst before notifying its
 * listener. Subclasses only supply the drawable and tint sets. The checked state is kept in the
 * view's tag as a string, which setChecked writes and isChecked and invalidate read. Sizing and
 * the touch listener are wired inside the root view's whenReady callback, and a touch release then
 * runs toggle, which flips the state and either animates or reports unchecked at once.
 */
package app.toggle.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import app.intro.LayoutIds
import app.intro.ViewIds
import app.ui.animation.TouchFeedback
import app.ui.animation.dpToPx
import app.ui.animation.setTint
import app.ui.animation.whenReady
import nl.briberel.components.explosion.particles.DotsView
import nl.briberel.components.explosion.particles.RingView

abstract class AnimatedToggle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnTouchListener {

    private val dotsView: DotsView
    private val ringView: RingView
    private val iconView: AppCompatImageView

    /**
     * Holds the running burst so toggle and playAnimation can cancel it before starting anew.
     */
    var animatorSet: AnimatorSet? = null
    /**
     * Defaults to a no-op until setOnCheckedListener replaces it.
     */
    private var onCheckedListener: (checked: Boolean) -> Unit = {}

    abstract val drawable: IconRepresentation

    abstract val tint: TintRepresentation

    init {
        val view = View.inflate(context, LayoutIds.animatedToggle, this)

        dotsView = view.findViewById(ViewIds.sparkDots)
        ringView = view.findViewById(ViewIds.sparkRing)
        iconView = view.findViewById(ViewIds.sparkIcon)

        val rootView = view.findViewById<View>(ViewIds.sparkRootView)

        // Size the icon, dots and ring relative to the root view once it has been laid out.
        rootView.whenReady {
            val width = it.width
            val height = it.height

            // Child sizes are fractions of the root: a 200 by 200 root gives a 100 icon, 220 dots
            // area and 120 ring.
            iconView.layoutParams.let {
                it.width = (width.toFloat() * 0.5f).toInt()
                it.height = (height.toFloat() * 0.5f).toInt()
                iconView.layoutParams = it
            }

            // Dot size is min(width, height) / 100, floored at 1.27 before dp conversion: 150
            // gives 1.5, 80 gives 1.27.
            dotsView.setSize(
                dpToPx(
                    (Math.min(
                        width,
                        height
                    ) / 100f)
                        .coerceAtLeast(1.27f)
                )
            )

            dotsView.layoutParams.let {
                it.width = (width.toFloat() * 1.1f).toInt()
                it.height = (height.toFloat() * 1.1f).toInt()
                dotsView.layoutParams = it
            }
            ringView.layoutParams.let {
                it.width = (width.toFloat() * 0.6f).toInt()
                it.height = (height.toFloat() * 0.6f).toInt()
                ringView.layoutParams = it
            }

            // Touch handling is attached only after sizing, so touches before layout do not
            // toggle.
            it.setOnTouchListener(this)

            // Redraws so invalidate applies the icon and tint for the current state.
            invalidate()
        }

    }

    /**
     * Ignored while disabled; a running burst is cancelled first so its cancel listener resets the
     * visuals.
     */
    open fun toggle() {
        if (!isEnabled) return

        // If we're already animating, cancel it.
        animatorSet?.cancel()

        val checked = isChecked()

        setChecked(!checked)

        // Uses the state before flipping: unchecked to checked animates and reports true when it
        // ends, checked to unchecked reports false immediately.
        if (!checked) playAnimation() else onCheckedListener(false)
    }

    /**
     * Resets icon scale and ring and dots progress to zero first, so every burst starts from an
     * empty frame.
     */
    fun playAnimation() {
        animatorSet?.cancel()

        iconView.animate().cancel()
        iconView.scaleX = 0f
        iconView.scaleY = 0f
        ringView.innerCircleRadiusProgress = 0f
        ringView.outerCircleRadiusProgress = 0f
        dotsView.setProgress(0f)

        animatorSet = AnimatorSet()

        // Timeline: outer ring 0 to 150 ms, inner ring 150 to 300 ms, icon 200 to 475 ms, dots 75
        // to 825 ms.
        val ringOuterFrameDuration = 150
        val ringOuterAnimationDelay = 0
        val ringOuterAnimator = ObjectAnimator.ofFloat(
            ringView,
            RingView.outerRadiusProperty,
            0.1f,
            1f
        )
        ringOuterAnimator.duration = ringOuterFrameDuration.toLong()
        ringOuterAnimator.startDelay = ringOuterAnimationDelay.toLong()
        ringOuterAnimator.interpolator = decelerateInterpolator

        val ringInnerAnimationDelay = 150
        val ringInnerAnimationDuration = 150
        val ringInnerAnimator = ObjectAnimator.ofFloat(
            ringView,
            RingView.innerRadiusProperty,
            0.1f,
            1f
        )
        ringInnerAnimator.duration = ringInnerAnimationDuration.toLong()
        ringInnerAnimator.startDelay = ringInnerAnimationDelay.toLong()
        ringInnerAnimator.interpolator = decelerateInterpolator

        val iconScaleDelay = 200
        val iconScaleDuration = 275
        val iconScaleXAnimator = ObjectAnimator.ofFloat(iconView, View.SCALE_X, 0.2f, 1f)
        iconScaleXAnimator.duration = iconScaleDuration.toLong()
        iconScaleXAnimator.startDelay = iconScaleDelay.toLong()
        iconScaleXAnimator.interpolator = overshootInterpolator

        val iconScaleYAnimaton = ObjectAnimator.ofFloat(iconView, View.SCALE_Y, 0.2f, 1f)
        iconScaleYAnimaton.duration = iconScaleDuration.toLong()
        iconScaleYAnimaton.startDelay = iconScaleDelay.toLong()
        iconScaleYAnimaton.interpolator = overshootInterpolator

        val dotsAnimationDuration = 750
        val dotsAnimationDelay = 75
        val dotsAnimation = ObjectAnimator.ofFloat(dotsView, DotsView.progressProperty, 0f, 1f)
        dotsAnimation.duration = dotsAnimationDuration.toLong()
        dotsAnimation.startDelay = dotsAnimationDelay.toLong()
        dotsAnimation.interpolator = accelerateDecelerateInterpolator

        animatorSet?.playTogether(
            ringOuterAnimator,
            ringInnerAnimator,
            iconScaleXAnimator,
            iconScaleYAnimaton,
            dotsAnimation
        )

        animatorSet?.addListener(object : Animator.AnimatorListener {

            override fun onAnimationStart(animation: Animator) = Unit

            // The true notification waits until the whole set finishes.
            override fun onAnimationEnd(animation: Animator) = onCheckedListener(true)

            // Leaves the icon at full size and clears ring and dots so an interrupted burst shows
            // a settled icon.
            override fun onAnimationCancel(animation: Animator) {
                iconView.apply {
                    scaleX = 1f
                    scaleY = 1f
                }
                ringView.apply {
                    innerCircleRadiusProgress = 0f
                    outerCircleRadiusProgress = 0f
                }
                dotsView.setProgress(0f)
            }

            override fun onAnimationRepeat(animation: Animator) = Unit
        })
        animatorSet?.start()
    }

    /**
     * Any other tag, including null or a non-string, counts as unchecked.
     */
    fun isChecked() = (tag is String && tag == "CHECKED")

    /**
     * Every redraw request reapplies icon and tint; disabled takes precedence over checked.
     */
    override fun invalidate() {
        super.invalidate()

        iconView.setImageResource(
            when {
                !isEnabled -> drawable.disabled
                isChecked() -> drawable.checked
                else -> drawable.unchecked
            }
        )

        setTint(
            view = iconView,
            color = when {
                !isEnabled -> tint.disabled
                isChecked() -> tint.checked
                else -> tint.unchecked
            }
        )
    }

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        TouchFeedback.updatePressState(this, event)
        // Pressed while the gesture continues and cleared on release or cancel; a null event
        // counts as pressed.
        isPressed = event == null || (event.action != MotionEvent.ACTION_UP && event.action != MotionEvent.ACTION_CANCEL)

        // Fires on any release, without checking whether the finger is still over the view.
        if (event != null && event.action == MotionEvent.ACTION_UP) toggle()

        // Consuming every event keeps the gesture, and so ACTION_UP, delivered here.
        return true
    }

    /**
     * Sets state and visibility without animating or calling the listener; dots and ring are shown
     * only when checked.
     */
    fun setChecked(checked: Boolean) {
        dotsView.visibility = if (!checked) INVISIBLE else VISIBLE
        ringView.visibility = if (checked) VISIBLE else INVISIBLE
        tag = if (checked) "CHECKED" else "UNCHECKED"
        invalidate()
    }

    /**
     * Redraw switches to or from the disabled icon and tint.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        invalidate()
    }

    fun setOnCheckedListener(listener: (checked: Boolean) -> Unit) {
        this.onCheckedListener = listener
    }

}
