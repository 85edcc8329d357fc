/*
 * A card chip that shows either a text label or a tinted icon, never both at once. setText and
 * setIconAndTint each switch visibility to their own element before filling it. The background
 * colour comes from a MoodCategory picked once from the chipStyle attribute at inflation, and
 * invalidate reapplies it.
 */
package nl.briberel.components.chips

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import app.intro.LayoutIds
import ui.kit.core.Styleable
import app.intro.ViewIds
import app.mood.category.MoodCategory
import app.ui.animation.color
import app.ui.animation.drawable
import app.ui.animation.tint

class Chip : CardView {

    private val rootCard: CardView
    private val labelView: AppCompatTextView
    private val icon: AppCompatImageView
    /**
     * The style is fixed at construction; nothing changes it afterwards.
     */
    private val style: MoodCategory

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
    constructor(context: Context, attrs: AttributeSet?, defaultStyle: Int) : super(context, attrs, defaultStyle) {
        val rootView = inflate(context, LayoutIds.chip, this)

        val styleAttributes = context.theme.obtainStyledAttributes(
            attrs,
            Styleable.chip, 0, 0
        )

        rootCard = rootView.findViewById(ViewIds.rootview)
        labelView = rootView.findViewById(ViewIds.text)
        icon = rootView.findViewById(ViewIds.icon)
        // When chipStyle is not set, index 1 is used.
        style = MoodCategory.fromIndex(styleAttributes.getInt(Styleable.chipStyle, 1))
        styleAttributes.recycle()

        invalidate()
    }

    fun setLabelVisible(visible: Boolean) {
        labelView.visibility = if (visible) VISIBLE else GONE
        // The label and icon always have opposite visibility.
        icon.visibility = if (visible) GONE else VISIBLE
    }

    /**
     * The colour here is a resource id, whereas setTextAndColor takes an already resolved colour
     * int.
     */
    fun setIconAndTint(@DrawableRes src: Int, @ColorRes color: Int) {
        setLabelVisible(false)
        icon.drawable(src)
        icon.tint(color)
    }

    /**
     * This returns the label text even while the label is hidden behind an icon.
     */
    fun getText() = labelView.text.toString()

    fun setText(text: String) {
        setLabelVisible(true)
        labelView.text = text
    }

    override fun invalidate() {
        super.invalidate()
        rootCard.setCardBackgroundColor(context.color(style.color))
    }

    /**
     * setText runs first so the label is shown and filled before the colour overrides the text
     * colour.
     */
    fun setTextAndColor(title: String, @ColorInt color: Int) {
        setText(title)
        labelView.setTextColor(color)
    }
}
