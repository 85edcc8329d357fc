/*
 * Shows an icon centred in a circular, padded background. setIconAndSize sizes the icon and its
 * background and stores the background's outer size in outerWidth and outerHeight. Callers read
 * those values and padding to place this view in a window.
 */
package app.intro2

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.intro.ColorIds
import app.intro.Dimens
import app.intro.LayoutIds
import com.telfort.mobile.android.R
import app.ui.animation.color
import app.ui.animation.dimension
import app.ui.animation.drawable as setDrawable

class IntroLayout : ConstraintLayout{

    constructor(context: Context) : this(context, null)
    /**
     * Passes -1 as defStyleAttr, so no default style attribute is resolved.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // With this view as root, the inflated layout is attached here and the root is returned,
        // so the lookups below search this view's own children.
        val rootView = View.inflate(context, LayoutIds.INTRODUCTION_LAYOUT, this)

        background = rootView.findViewById(R.id.introduction_background)
        icon = rootView.findViewById(R.id.introduction_icon)
    }

    /**
     * Read fresh on each access and truncated to whole pixels.
     */
    val padding: Int get() {
        return (context.dimension(Dimens.INTRO_PADDING)).toInt()
    }

    /**
     * An oval filled with the intro background colour; it is a circle only when the view is
     * square.
     */
    fun createCircle(): Drawable {
        val drawable = GradientDrawable()
        drawable.setColor(context.color(ColorIds.INTRO_BACKGROUND))
        drawable.shape = GradientDrawable.OVAL

        return drawable
    }

    fun setIconAndSize(@DrawableRes iconRes: Int, width: Int, height: Int) {
        icon.setDrawable(iconRes)

        // Reassigning the params, not only mutating them, makes the view request a new layout.
        icon.layoutParams = icon.layoutParams.also {
            it.width = width
            it.height = height
        }

        // The circular background surrounds the icon with padding on every side
        background.layoutParams = background.layoutParams.also {
            // An icon 48 px wide with 8 px padding gives an outer width of 64.
            outerWidth = width + (padding * 2)
            outerHeight = height + (padding * 2)

            it.width = outerWidth
            it.height = outerHeight
        }

        // A new drawable is built on every call, so no drawable is shared between layouts.
        background.background = createCircle()
    }

    private val background: ConstraintLayout
    private val icon: AppCompatImageView
    var outerWidth = 0
    var outerHeight = 0
}
