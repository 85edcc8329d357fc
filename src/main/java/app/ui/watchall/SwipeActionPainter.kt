/*
 * Paints the area uncovered when a RecyclerView row is swiped sideways: a background color, an
 * optional icon and optional text. They go on the left for rightward swipes and on the right for
 * leftward ones. The Builder takes the drawing arguments for one frame (canvas, row, horizontal
 * offset, action state) and creates a single painter. It then applies the right-side options to it
 * and returns it, after which draw() paints. Left-side options are public vars set directly.
 * Because the canvas and offset are fixed at construction, a different offset needs a new painter.
 */
package app.ui.watchall

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.TypedValue
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

@Suppress("unreachable_code", "SENSELESS_COMPARISON", "unused")
class SwipeActionPainter {

    /**
     * A color of 0 means no background is drawn, and an icon resource of 0 means no icon is
     * loaded.
     */
    private var rightBackgroundColor = 0
    var leftBackgroundColor = 0

    private var rightIconRes = 0
    var leftIconRes = 0

    /**
     * A null tint leaves the icon's own colors; otherwise SRC_IN recolors every opaque pixel with
     * the tint.
     */
    private var rightIconTint: Int? = null
    var leftIconTint: Int? = null

    /**
     * Gap in pixels between the row edge and the icon, also used to space the text; the
     * constructor sets it to 16dp.
     */
    var iconMargin = 0

    var rightText: String? = null
    /**
     * Text sizes are read in the matching unit field (sp by default) and converted to pixels only
     * when drawing.
     */
    var rightTextSize = 14.0f
    var rightTextSizeUnit = TypedValue.COMPLEX_UNIT_SP
    var rightTextColor: Int = Color.DKGRAY
    var rightTypeface: Typeface = Typeface.SANS_SERIF

    var leftText: String? = null
    var leftTextSize = 14.0f
    var leftTextSizeUnit = TypedValue.COMPLEX_UNIT_SP
    var leftTextColor: Int = Color.DKGRAY
    var leftTypeface: Typeface = Typeface.SANS_SERIF

    /**
     * The drawing context for one draw() call, fixed at construction.
     */
    private var canvas: Canvas
    private var recyclerView: RecyclerView
    private var viewHolder: RecyclerView.ViewHolder
    private var dX = 0f
    private var actionState: Int

    /**
     * Private, so instances come only from the Builder. The default margin converts 16dp with the
     * display density, e.g. 32px at density 2.0.
     */
    private constructor(
        canvas: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean,
    ) {
        this.canvas = canvas
        this.recyclerView = recyclerView
        this.viewHolder = viewHolder
        this.dX = dX
        this.actionState = actionState

        val resources = recyclerView.context.resources
        iconMargin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            16f,
            resources.displayMetrics,
        ).toInt()
    }

    /**
     * Paints only while the row is being swiped; the sign of dX picks the side, and a dX of 0
     * draws nothing. Any exception thrown while drawing, such as a missing drawable resource, is
     * caught and ignored, so that frame is left partly or wholly unpainted.
     */
    fun draw() {
        try {
            if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE) return

            when {
                dX > 0 -> {
                    //region Draw Left Side
                    val itemView = viewHolder.itemView
                    var leftIcon: Drawable? = null
                    var leftIconHeight = 0

                    // Limits all further drawing on this canvas to the strip from the row's left
                    // edge to dX pixels right of it.
                    canvas.clipRect(itemView.left, itemView.top, itemView.left + dX.toInt(), itemView.bottom)
                    if (leftBackgroundColor != 0) {
                        val bkg = ColorDrawable(leftBackgroundColor)
                        bkg.setBounds(
                            itemView.left,
                            itemView.top,
                            itemView.left + dX.toInt(),
                            itemView.bottom,
                        )
                        bkg.draw(canvas)
                    }

                    // The icon appears only once dX exceeds iconMargin, so it is not drawn while
                    // the strip is narrower than its margin.
                    if (leftIconRes != 0 && dX > iconMargin) {
                        leftIcon = ContextCompat.getDrawable(recyclerView.context, leftIconRes)
                    }

                    if (leftIcon != null) {
                        leftIconHeight = leftIcon.intrinsicHeight
                        val halfIcon = leftIconHeight / 2
                        // Centers the icon vertically: for a row spanning 0 to 100 and a 24px
                        // icon, top is 50 - 12 = 38 and the bounds run from 38 to 62.
                        val top = (itemView.top) + ((itemView.bottom - itemView.top) / 2 - halfIcon)
                        val left = itemView.left + iconMargin
                        leftIcon.setBounds(
                            left,
                            top,
                            itemView.left + iconMargin + leftIcon.intrinsicWidth,
                            top + leftIcon.intrinsicHeight,
                        )

                        leftIconTint?.let{
                            leftIcon.setColorFilter(it, PorterDuff.Mode.SRC_IN)
                        }

                        leftIcon.draw(canvas)
                    }

                    // The text x position adds the icon height after the margin, plus half a
                    // margin when an icon was drawn. With a 32px margin and a 24px icon, x is left
                    // + 32 + 24 + 16 = left + 72.
                    if (leftText != null && leftText!!.isNotEmpty() && dX > iconMargin + leftIconHeight) {
                        val textPaint = TextPaint()
                        textPaint.isAntiAlias = true
                        textPaint.textSize = TypedValue.applyDimension(
                            leftTextSizeUnit,
                            leftTextSize,
                            recyclerView.context.resources.displayMetrics,
                        )
                        textPaint.color = leftTextColor
                        textPaint.typeface = leftTypeface

                        // The baseline sits half the text size below the row's middle, roughly
                        // centering the glyphs: a row from 0 to 100 with 28px text gives y = 50 +
                        // 14 = 64.
                        val textY = (itemView.top + (itemView.bottom - itemView.top) / 2.0 + textPaint.textSize / 2).toInt()
                        canvas.drawText(
                            leftText!!,
                            ((itemView.left + iconMargin + leftIconHeight).toFloat()) + (if (leftIconHeight > 0) iconMargin / 2 else 0),
                            textY.toFloat(),
                            textPaint,
                        )
                    }
                    //endregion Draw Left Side
                }
                dX < 0 -> {
                    //region Draw Right Side
                    val itemView = viewHolder.itemView
                    var rightIcon: Drawable? = null
                    var rightIconHeight = 0

                    // Mirror of the left side: dX is negative, so the strip runs from right + dX
                    // to the row's right edge.
                    canvas.clipRect(itemView.right + dX.toInt(), itemView.top, itemView.right, itemView.bottom)
                    if (rightBackgroundColor != 0) {
                        val bkg = ColorDrawable(rightBackgroundColor)
                        bkg.setBounds(
                            itemView.right + dX.toInt(),
                            itemView.top,
                            itemView.right,
                            itemView.bottom,
                        )
                        bkg.draw(canvas)
                    }

                    // Tracks where the icon begins; it stays at the row's right edge when no icon
                    // is drawn, and the text placement below uses this to tell the two cases
                    // apart.
                    var left = itemView.right

                    if (rightIconRes != 0 && dX < -iconMargin) {
                        rightIcon = ContextCompat.getDrawable(recyclerView.context, rightIconRes)
                    }

                    if (rightIcon != null) {
                        rightIconHeight = rightIcon.intrinsicHeight
                        val halfIcon = rightIconHeight / 2
                        val top = (itemView.top) + ((itemView.bottom - itemView.top) / 2 - halfIcon)
                        // The icon's right edge sits iconMargin in from the row edge: with right
                        // 1080, margin 32 and a 24px icon, the bounds run from 1024 to 1048.
                        left = (itemView.right) - iconMargin - halfIcon * 2
                        rightIcon.setBounds(
                            left,
                            top,
                            itemView.right - iconMargin,
                            top + rightIcon.intrinsicHeight,
                        )

                        rightIconTint?.let{
                            rightIcon.setColorFilter(it, PorterDuff.Mode.SRC_IN)
                        }

                        rightIcon.draw(canvas)
                    }

                    if (rightText != null && rightText!!.isNotEmpty() && dX < -iconMargin - rightIconHeight) {
                        val textPaint = TextPaint()
                        textPaint.isAntiAlias = true
                        textPaint.textSize = TypedValue.applyDimension(
                            rightTextSizeUnit,
                            rightTextSize,
                            recyclerView.context.resources.displayMetrics,
                        )
                        textPaint.color = rightTextColor
                        textPaint.typeface = rightTypeface

                        val textWidth = textPaint.measureText(rightText)
                        val textY = (itemView.top + (itemView.bottom - itemView.top) / 2.0 + textPaint.textSize / 2).toInt()
                        // Text ends half a margin before the icon, or a full margin before the row
                        // edge when there is no icon. With width 100 and margin 32, that gives
                        // 1024 - 100 - 16 = 908 with an icon, or 1080 - 100 - 32 = 948 without.
                        canvas.drawText(rightText!!, left - textWidth - (if (left == itemView.right) iconMargin else iconMargin / 2), textY.toFloat(), textPaint)
                    }
                    //endregion Draw Right Side
                }
            }
        } catch (e: Exception) {
            e.message
        }
    }

    /**
     * Converts value from the given TypedValue unit to pixels, truncating the fraction, and
     * replaces the 16dp default.
     */
    fun setIconMargin(unit: Int, value: Int) {
        iconMargin = TypedValue.applyDimension(
            unit,
            value.toFloat(),
            recyclerView.context.resources.displayMetrics,
        ).toInt()
    }

    /**
     * The right-side icon, tint and background fields are private, so these setters are how the
     * Builder reaches them.
     */
    fun setRightIconRes(rightIconRes: Int) {
        this.rightIconRes = rightIconRes
    }

    fun setRightIconTint(rightIconTint: Int) {
        this.rightIconTint = rightIconTint
    }

    fun setRightBackgroundColor(rightBackgroundColor: Int) {
        this.rightBackgroundColor = rightBackgroundColor
    }

    /**
     * The painter is created as soon as the Builder is constructed; each setter changes that same
     * instance, so build() returns one shared object however often it is called.
     */
    class Builder {
        private val decoration: SwipeActionPainter

        constructor(canvas: Canvas,
                            recyclerView: RecyclerView,
                            viewHolder: RecyclerView.ViewHolder,
                            dX: Float,
                            dY: Float,
                            actionState: Int,
                            isCurrentlyActive: Boolean) {
            decoration = SwipeActionPainter(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }

        fun setRightIconRes(@DrawableRes rightIconRes: Int): Builder {
            decoration.setRightIconRes(rightIconRes)
            return this
        }

        fun setRightBackgroundColor(@ColorInt color: Int): Builder {
            decoration.setRightBackgroundColor(color)
            return this
        }

        fun setIconMargin(unit: Int, value: Int): Builder {
            decoration.setIconMargin(unit, value)
            return this
        }

        fun setRightIconTint(@ColorInt tint: Int): Builder {
            decoration.setRightIconTint(tint)
            return this
        }

        fun build(): SwipeActionPainter {
            return decoration
        }
    }

}
