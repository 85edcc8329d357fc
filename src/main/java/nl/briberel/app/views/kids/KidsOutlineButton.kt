/*
 * Draws the button at the top of the parent menu and moves it between a closed look and an open
 * look. It cross-fades two stacked backgrounds by alpha, turns the chevron, and gives the avatar,
 * chevron and label one shared tint. resetToClosed runs at construction. After that, the parent
 * menu's toggle animation calls updateProgress on each frame and animateColors for the tint, then
 * settles the final look with setOpenState or resetToClosed.
 */
package nl.briberel.app.views.kids

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.telfort.mobile.android.R
import kotlin.math.abs
import app.parental.util.animateColor
import nl.briberel.common.util.view.applyTextStyle
import nl.briberel.halo.dtos.modules.HaloKidsModule

class KidsOutlineButton : ConstraintLayout {
    private lateinit var inactiveBackground: AppCompatImageView
    private lateinit var activeBackground: AppCompatImageView
    private lateinit var avatar: AppCompatImageView
    private lateinit var label: AppCompatTextView
    private lateinit var chevron: AppCompatImageView

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Inflating with attachToRoot set to true makes the layout's views children of this view, so
     * findViewById can find them. All five lateinit fields must be set before resetToClosed,
     * because it touches each of them.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context)?.inflate(R.layout.kids_outline_button, this, true)

        inactiveBackground = findViewById(R.id.outlineBackgroundInactive)
        activeBackground = findViewById(R.id.outlineBackgroundActive)
        avatar = findViewById(R.id.outlineAvatar)
        label = findViewById(R.id.outlineText)
        chevron = findViewById(R.id.outlineChevron)

        resetToClosed()
    }

    /**
     * Open look: active background fully shown, inactive one hidden, chevron at 0 degrees, and all
     * three parts tinted mpm_black_87_opacity. Drawables and label text are applied again on each
     * call, so it can run any number of times.
     */
    fun setOpenState() {
        label.applyTextStyle()
        label.setTextColor(ContextCompat.getColor(context, R.color.mpm_black_87_opacity))

        avatar.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_account))
        chevron.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_chevron))

        chevron.setRotation(0.0f)

        inactiveBackground.setAlpha(0.0f)
        activeBackground.setAlpha(1.0f)
        avatar.setColorFilter(ContextCompat.getColor(context, R.color.mpm_black_87_opacity))
        chevron.setColorFilter(ContextCompat.getColor(context, R.color.mpm_black_87_opacity))
        label.text = HaloKidsModule.get().parentsButtonLabel
    }

    /**
     * Progress runs from 0 (closed) to 1 (open). Rotation is 180 minus the truncated product, so
     * 0.5 gives 90 degrees and 0.333 gives 180 - 59 = 121. Within that range the two background
     * alphas always add up to 1; for example, 0.25 gives active 0.25 and inactive 0.75.
     */
    fun updateProgress(progress: Float) {
        chevron.setRotation(180f - (progress * 180f).toInt())

        activeBackground.setAlpha(progress)
        inactiveBackground.setAlpha(abs(progress - 1))
    }

    /**
     * Reverse of setOpenState: inactive background shown, chevron turned to 180 degrees, and tint
     * mpm_primaryTextColor.
     */
    fun resetToClosed() {
        label.applyTextStyle()
        label.setTextColor(ContextCompat.getColor(context, R.color.mpm_primaryTextColor))

        avatar.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_account))
        chevron.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_chevron))

        chevron.setRotation(180f)

        inactiveBackground.setAlpha(1.0f)
        activeBackground.setAlpha(0.0f)
        avatar.setColorFilter(ContextCompat.getColor(context, R.color.mpm_primaryTextColor))
        chevron.setColorFilter(ContextCompat.getColor(context, R.color.mpm_primaryTextColor))
        label.text = HaloKidsModule.get().parentsButtonLabel
    }

    /**
     * When isOpen is true the tint goes from mpm_primaryTextColor to mpm_black_87_opacity, and
     * when false it goes the other way. Each update casts animatedValue to Int and applies it to
     * the avatar, chevron and label together. Backgrounds and rotation are left to updateProgress.
     */
    fun animateColors(isOpen: Boolean) {
        val (colorFrom, colorTo) = if (isOpen) {
            ContextCompat.getColor(context, R.color.mpm_primaryTextColor) to ContextCompat.getColor(context, R.color.mpm_black_87_opacity)
        } else {
            ContextCompat.getColor(context, R.color.mpm_black_87_opacity) to ContextCompat.getColor(context, R.color.mpm_primaryTextColor)
        }

        animateColor(colorFrom, colorTo) {
            avatar.setColorFilter(it.animatedValue as Int)
            chevron.setColorFilter(it.animatedValue as Int)
            label.setTextColor(it.animatedValue as Int)
        }
    }
}
