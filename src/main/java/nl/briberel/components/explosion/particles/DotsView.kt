/*
 * Draws a burst of dots on two orbits around the view centre, driven by a single progress value
 * that animators set through progressProperty. Each progress change recomputes both orbit radii,
 * both dot radii and the four paint colours, then invalidates; onDraw places dotCount pairs of
 * dots evenly spaced by angle. The geometry derives from maxRadius and size, so size must be set
 * before onSizeChanged runs, and onSizeChanged must run before progress is animated. Past progress
 * 0.6 every dot fades out.
 */
package nl.briberel.components.explosion.particles

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.Property
import android.view.View
import app.intro.ColorIds
import app.intro.TextStyles
import app.ui.animation.clamp
import app.ui.animation.darken
import app.ui.animation.getColor
import app.ui.animation.getInteger
import app.ui.animation.remap
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

class DotsView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    companion object {
        /**
         * Lets an ObjectAnimator drive progress; a null view reads as 0 and a null value is
         * written as 0.
         */
        val progressProperty = object : Property<DotsView, Float>(Float::class.java, "DOTS_ANIMATOR") {
            override fun get(view: DotsView?): Float {
                return view?.progress ?: 0f
            }

            override fun set(view: DotsView?, value: Float?) {
                view?.progress = value ?: 0f
            }
        }
    }

    /**
     * Centre and radii stay at -1 until onSizeChanged and the progress setter fill them in.
     */
    private var centerX = -1f
    private var centerY = -1f
    private var maxRadius = -1f
    private var ringRadius = -1f
    private var innerOrbitRadius = -1f
    private var outerOrbitRadius = -1f
    private var firstDotRadius = -1f
    private var secondDotRadius = -1f
    /**
     * Full dot radius in pixels, also used as the margin in maxRadius, so it must be set before
     * layout.
     */
    var size = -1f

    private val primaryColor: Int = getColor(context, ColorIds.primary)
    private val secondaryColor: Int = getColor(context, ColorIds.secondary)

    private val dotCount = getInteger(context, TextStyles.dotCount)
    /**
     * Spreads the dots evenly around the circle, e.g. 8 dots give 45 degrees apart.
     */
    private val angleStep = 360f / dotCount
    private val colorEvaluator = ArgbEvaluator()
    /**
     * Pairs colour i with the next one, wrapping: i = 3 gives (colors[3], colors[0]). The lambda
     * reads colors only when called, so declaring colors further down is fine.
     */
    private val firstPairSelector = { i: Int -> Pair(colors[i], colors[(i + 1) % colors.size]) }
    /**
     * Same pairing shifted by one, so i = 3 gives (colors[0], colors[1]).
     */
    private val secondPairSelector = { i: Int -> Pair(colors[(i + 1) % colors.size], colors[(i + 2) % colors.size]) }
    private val paints = mutableListOf<Paint>()

    /**
     * Each base colour followed by a darkened variant, in a fixed order that the pair selectors
     * index into.
     */
    private val colors = listOf(primaryColor, darken(primaryColor, 1.1f), secondaryColor, darken(secondaryColor, 1.1f))

    /**
     * Radii are updated before colours, and postInvalidate is used so the setter can also be
     * called off the UI thread.
     */
    var progress: Float = -1f
        set(value) {
            field = value
            updateOrbitAndFirstRadius()
            updateSecondRadius()
            updateColors()
            postInvalidate()
        }

    init {
        // One paint per colour, so there are four paints; their colour and alpha are assigned
        // later in updateColors.
        colors.forEach { color ->
            paints.add(Paint().apply {
                style = Paint.Style.FILL
                isAntiAlias = true
            })
        }
    }

    private fun updateOrbitAndFirstRadius() {
        // The outer orbit expands from 0 to ringRadius over progress 0 to 0.3 and then holds.
        outerOrbitRadius = if (progress < 0.3f) remap(progress, 0f, 0.3f, 0f, ringRadius) else ringRadius
        firstDotRadius =
            when {
                progress < 0.2f -> size
                progress < 0.5f -> remap(progress, 0.2f, 0.5f, size, 0.3f * size)
                else -> remap(progress, 0.5f, 1f, size * 0.3f, 0.0f)
            }
    }

    private fun updateSecondRadius() {
        // Reaches 0.8 of maxRadius by 0.3 and keeps growing to maxRadius at 1, so this orbit ends
        // outside ringRadius.
        innerOrbitRadius = if (progress < 0.3f) remap(progress, 0f, 0.3f, 0f, maxRadius * 0.8f) else remap(progress, 0.3f, 1f, maxRadius * 0.8f, maxRadius)
        // Second dots keep full size until 0.7, then shrink to 0 at 1.
        secondDotRadius = if (progress < 0.7f) size else remap(progress, 0.7f, 1f, size, 0f)
    }

    private fun updateColors() {
        // The first half blends each paint across its first pair and the second half across the
        // shifted pair. At 0.5 paint i starts from colors[i+1], which is where the first half
        // ended, so the colour does not jump.
        val colorSelector =
            if (progress < 0.5f) Pair( 0f, 0.5f) else Pair( 0.5f, 1f)
        val pairSelector = if (progress < 0.5f) firstPairSelector else secondPairSelector

        colors.forEachIndexed { i, _ ->
            val a = clamp(progress, 0.6f, 1f)
            val pair = pairSelector(i)
            val fromColor = pair.component1()
            val toColor = pair.component2()
            val range = colorSelector
            val l = range.component1()
            val h = range.component2()
            // ArgbEvaluator returns Any, hence the cast to Int.
            paints[i].color =  colorEvaluator.evaluate( remap(progress, l, h, 0f, 1f), fromColor, toColor) as Int
            paints[i].alpha = remap(a, 0.6f, 1f, 255f, 0f).toInt()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        for (i in 0 until dotCount) {
            // Outer dots are shifted back by 10 degrees against the inner ones
            val cX = (centerX + outerOrbitRadius * cos((angleStep * i - 10f) * Math.PI / 180)).toFloat()
            val cY = (centerY + outerOrbitRadius * sin((angleStep * i - 10f) * Math.PI / 180)).toFloat()

            val cX2 = (centerX + innerOrbitRadius * cos(angleStep * i * Math.PI / 180)).toFloat()
            val cY2 = (centerY + innerOrbitRadius * sin(angleStep * i * Math.PI / 180)).toFloat()

            // Inner and outer dots at the same index take neighbouring paints, and indices wrap
            // modulo 4 when dotCount exceeds the colour count.
            canvas?.drawCircle( cX, cY, firstDotRadius, paints[i % paints.size])
            canvas?.drawCircle( cX2, cY2, secondDotRadius, paints[(i+1) % paints.size])
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        centerX = w / 2f
        centerY = h / 2f
        // The 2 * size margin keeps full-size dots inside the view: a 200x300 view with size 10
        // gives centre (100, 150), maxRadius 80 and ringRadius 64.
        maxRadius = min(centerX, centerY) - 2 * size
        ringRadius = maxRadius * 0.8f
    }
}
