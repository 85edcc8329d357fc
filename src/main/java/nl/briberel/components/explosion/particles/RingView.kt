/*
 * Draws an expanding ring by filling a circle of the outer radius and erasing a circle of the
 * inner radius with a CLEAR xfermode on an offscreen bitmap, then copying that bitmap onto the
 * view canvas. Two animatable progress values, exposed through innerRadiusProperty and
 * outerRadiusProperty, scale both radii by half the shorter view side. The outer progress also
 * blends the fill from secondary to primary. The bitmap and its canvas exist only after
 * onSizeChanged reports a positive size, and nothing is drawn before then.
 */
package nl.briberel.components.explosion.particles

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.util.Property
import android.view.View
import app.intro.ColorIds
import app.ui.animation.clamp
import app.ui.animation.getColor
import app.ui.animation.remap
import kotlin.math.min

class RingView @JvmOverloads constructor(context: Context,
                        attrs: AttributeSet?,
                        defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private val primaryColor: Int = getColor(context, ColorIds.primary)
    private val secondaryColor: Int = getColor(context, ColorIds.secondary)
    private val outerPaint = Paint().apply {
        style = Paint.Style.FILL
        isAntiAlias = true
    }
    /**
     * CLEAR erases the pixels it covers, which is why the ring is built on a private bitmap before
     * reaching the view canvas.
     */
    private val clearPaint = Paint().apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        isAntiAlias = true
    }
    /**
     * The canvas draws into this bitmap; both stay null until a positive size is reported.
     */
    private var bitmap: Bitmap? = null
    private var canvas: Canvas? = null
    private val colorEvaluator = ArgbEvaluator()

    companion object {
        val innerRadiusProperty = object : Property<RingView, Float>(Float::class.java, "INNER_CICLE_ANIMATOR") {
            override fun get(view: RingView?): Float {
                return view?.innerCircleRadiusProgress ?: 0f
            }

            override fun set(view: RingView?, value: Float?) {
                view?.innerCircleRadiusProgress = value ?: 0f
            }
        }
        val outerRadiusProperty = object : Property<RingView, Float>(Float::class.java, "OUTER_CICLE_ANIMATOR") {
            override fun get(view: RingView?): Float {
                return view?.outerCircleRadiusProgress ?: 0f
            }

            override fun set(view: RingView?, value: Float?) {
                view?.outerCircleRadiusProgress = value ?: 0f
            }
        }
    }

    private var centerX = -1f
    private var centerY = -1f

    var outerCircleRadiusProgress = 0f
        set(value) {
            field = value
            // Clamping to 0.5 to 1 keeps the secondary colour up to progress 0.5; 0.75 gives the
            // halfway blend and 1 gives the primary colour.
            outerPaint.color = colorEvaluator.evaluate(remap(clamp(value, 0.5f, 1f), 0.5f, 1f, 0f, 1f), secondaryColor, primaryColor) as Int
            postInvalidate()
        }

    var innerCircleRadiusProgress = 0f
        set(value) {
            field = value
            postInvalidate()
        }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Radii are fractions of half the shorter side: in a 200x100 view, progress 0.5 gives 25.
        val outerRadius = outerCircleRadiusProgress * min(centerX, centerY)
        val innerRadius = innerCircleRadiusProgress * min(centerX, centerY)
        // Drawing goes to the offscreen canvas, so these calls do nothing before onSizeChanged has
        // created it.
        this.canvas?.drawCircle( centerX, centerY, outerRadius, outerPaint)
        this.canvas?.drawCircle( centerX, centerY, innerRadius, clearPaint)

        // Once the inner circle has caught up with the outer one, the ring is gone
        if (innerRadius == outerRadius) {
            this.canvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        }
        // The finished ring is composited onto the view canvas at the origin.
        bitmap?.let { it -> canvas?.drawBitmap(it, 0f, 0f, outerPaint) }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Bitmap.createBitmap throws on zero dimensions, so sizes of zero keep the previous
        // bitmap; each valid resize replaces both bitmap and canvas.
        if (w > 0 && h > 0) {
            centerX = w / 2f
            centerY = h / 2f
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply {
                canvas = Canvas(this)
            }
        }
    }

}
