/*
 * A filter chip with a title, a left icon and a right icon. Its background is rebuilt from the
 * chip drawable whenever it switches between the selected and unselected look. Hidden icons are
 * made invisible and given the hidden-width dimension rather than removed. The right icon comes
 * from the icon attribute and is hidden when that attribute is absent, and the item always starts
 * unselected.
 */
package nl.briberel.components.chips

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.intro.ColorIds
import app.intro.Dimens
import ui.kit.core.Drawables
import app.intro.LayoutIds
import ui.kit.core.Styleable
import app.intro.ViewIds
import app.ui.animation.color
import app.ui.animation.dimension

class FilterBarItem : ConstraintLayout {

    private val leftIcon: AppCompatImageView
    private val rightIcon: AppCompatImageView
    private val title: AppCompatTextView

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defaultStyle: Int) : super(context, attrs, defaultStyle) {
        val rootView = inflate(context, LayoutIds.filterBarItem, this)

        rightIcon = rootView.findViewById(ViewIds.rightIcon)
        leftIcon = rootView.findViewById(ViewIds.leftIcon)
        title = rootView.findViewById(ViewIds.title)

        // When the icon attribute is missing, getDrawable returns null and the elvis branch hides
        // the right icon.
        val styleAttributes = context.theme.obtainStyledAttributes(attrs, Styleable.filterBarItem, 0, 0)
        styleAttributes.getDrawable(Styleable.filterBarItemIcon)?.let {
            rightIcon.setImageDrawable(it)
        } ?: let {
            hideRightIcon()
        }
        setUnselectedBackground()

        styleAttributes.recycle()
    }
    fun setSelectedBackground() = setBackground(createBackground(true))

    /**
     * Each call builds a fresh mutated copy, so recolouring never touches other users of the same
     * drawable. A null drawable passes the check and is returned as null; any non-gradient
     * drawable throws.
     */
    fun createBackground(isSelectedFilter: Boolean): Drawable? {
        val drawable = ContextCompat.getDrawable(context, Drawables.chip)?.mutate()
        if (drawable !is GradientDrawable && drawable != null) throw IllegalArgumentException("Buttons background must extend GradientDrawable")

        val strokeWidth = context.dimension(Dimens.chipStrokeWidth).toInt()
        // When selected, the stroke and fill use the same colour, so the border merges into the
        // fill. When unselected, the stroke and fill colours differ.
        val strokeColor = if (isSelectedFilter) ColorIds.selectedColor else ColorIds.unselectedStrokeColor
        val fillColor = if (isSelectedFilter) ColorIds.selectedColor else ColorIds.unselectedColor

        (drawable as? GradientDrawable)?.let {
            it.setStroke(strokeWidth, context.color(strokeColor))
        }
        (drawable as? GradientDrawable)?.let {
            it.setColor(context.color(fillColor))
        }
        return drawable
    }

    fun hideLeftIcon() = setIconVisibility(leftIcon, false)

    fun hideRightIcon() = setIconVisibility(rightIcon, false)

    fun setUnselectedBackground() = setBackground(createBackground(false))

    /**
     * INVISIBLE keeps the view in layout, so the width dimension set here decides how much space a
     * hidden icon still takes.
     */
    fun setIconVisibility(iconView: AppCompatImageView, visible: Boolean) {
        val layoutParams = iconView.layoutParams
        layoutParams.width = context.dimension(if (visible) Dimens.iconWidthVisible else Dimens.iconWidthHidden).toInt()
        iconView.layoutParams = layoutParams
        iconView.visibility = if (visible) VISIBLE else INVISIBLE
    }

    fun showRightIcon() = setIconVisibility(rightIcon, true)

    fun setText(text: String) {
        title.text = text
    }

    /**
     * The image changes without affecting visibility; a hidden right icon stays hidden until
     * showRightIcon is called.
     */
    fun setRightIcon(src: Int) {
        rightIcon.setImageResource(src)
    }

    fun setTextColor(color: Int) {
        title.setTextColor(color)
    }
}
