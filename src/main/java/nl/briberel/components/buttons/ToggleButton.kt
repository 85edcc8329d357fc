/*
 * A card-based toggle with a label and an icon whose colours follow only the pressed and enabled
 * flags; no checked state is stored. Three colour sets hold the resource ids for background, text
 * and icon. Invalidate picks one colour from each set for the current state and applies it.
 * Touches on the card, label or icon update the pressed flag and trigger the click when the finger
 * lifts.
 */
package nl.briberel.components.buttons

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import app.intro.ColorIds
import app.intro.LayoutIds
import ui.kit.core.Styleable
import app.intro.ViewIds
import app.intro.style.ColorSet
import app.ui.animation.TouchFeedback
import app.ui.animation.color
import app.ui.animation.drawable
import app.ui.animation.tint

@SuppressLint("ClickableViewAccessibility")
class ToggleButton : CardView, View.OnTouchListener {

    // Colors.
    private val backgroundColors = ColorSet(
        ColorIds.pressedBackground, ColorIds.defaultBackground, ColorIds.disabledBackground
    )

    /**
     * The text and icon sets start with the same ids, but setIcon changes only the icon set's
     * pressed colour.
     */
    private val textColors = ColorSet(
        ColorIds.pressedText, ColorIds.defaultText, ColorIds.disabledText
    )

    private val iconColors = ColorSet(
        ColorIds.pressedText, ColorIds.defaultText, ColorIds.disabledText
    )

    // Elements.
    private val labelView: AppCompatTextView
    private val icon: AppCompatImageView
    private val rootCard: CardView

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
    /**
     * Unlike Button, the constructor does not call invalidate, so the state colours are applied
     * the first time invalidate runs, for example from setText or setIcon.
     */
    constructor(context: Context, attrs: AttributeSet?, defaultStyle: Int) : super(context, attrs, defaultStyle) {
        val rootView = inflate(context, LayoutIds.toggleButton, this)

        labelView = rootView.findViewById(ViewIds.text)
        icon = rootView.findViewById(ViewIds.icon)
        rootCard = rootView.findViewById(ViewIds.background)

        attrs?.let {
            readAttributes(it, context)
        }

        rootCard.setOnTouchListener(this)
        labelView.setOnTouchListener(this)
        icon.setOnTouchListener(this)
    }

    /**
     * The new pressed colour applies only to the icon, and invalidate reapplies the tint for the
     * current state.
     */
    fun setIcon(iconRes: Int, pressedColor: Int) {
        icon.setImageDrawable(context.drawable(iconRes))
        iconColors.setPressedColor(pressedColor)
        invalidate()
    }

    /**
     * This sets the icon and text only; colours come later from invalidate.
     */
    fun readAttributes(
        attrs: AttributeSet,
        context: Context
    ) {
        context.theme.obtainStyledAttributes(
            attrs, Styleable.toggleButton, 0, 0
        ).also {

            it.getResourceId(Styleable.toggleButtonIcon, -1).also { iconRes ->
                icon.setImageDrawable(context.drawable(iconRes))
            }

            // An absent text attribute yields null, which leaves the label empty.
            it.getText(Styleable.toggleButtonText).also { text ->
                labelView.text = text
            }

            it.recycle()
        }
    }

    fun setText(text: String) {
        labelView.text = text
        invalidate()
    }

    /**
     * The pressed and enabled flags select one entry from each colour set, so all three elements
     * change together.
     */
    override fun invalidate() {
        super.invalidate()
        rootCard.setCardBackgroundColor(context.color(backgroundColors.pickColor(isPressed, isEnabled)))
        icon.tint(iconColors.pickColor(isPressed, isEnabled))
        labelView.tint(textColors.pickColor(isPressed, isEnabled))
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        TouchFeedback.updatePressState(this, event)
        // Pressed remains true through down and move events and turns false on up or cancel, which
        // keeps the colours in step with the touch.
        isPressed = event?.action != MotionEvent.ACTION_UP && event?.action != MotionEvent.ACTION_CANCEL
        if (event?.action == MotionEvent.ACTION_UP) performClick()

        // The gesture is consumed, so each up event calls performClick once.
        return true
    }
}
