/*
 * A compound button that inflates its own layout, reads icons, size and style from XML attributes,
 * and redraws itself from that state. Each setter stores its value and then calls invalidate.
 * Invalidate works out whether there is an icon and a title, sets their visibility and margins,
 * applies style colours for the current pressed and enabled state, and repaints the background
 * stroke and fill. A touch listener on all three child views updates the pressed state and fires
 * the click when the finger lifts.
 */
package nl.briberel.components.buttons

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import app.intro.Dimens
import app.intro.LayoutIds
import ui.kit.core.Styleable
import app.intro.ViewIds
import app.intro.style.ButtonStyle
import app.intro.style.ItemSize
import app.ui.animation.TouchFeedback
import app.ui.animation.color
import app.ui.animation.dimension
import app.ui.animation.drawable
import app.ui.animation.tint

@SuppressLint("ClickableViewAccessibility")
class Button : ConstraintLayout, View.OnTouchListener {

    private val backgroundLayout: ConstraintLayout
    private val icon: AppCompatImageView
    private val title: AppCompatTextView
    /**
     * -1 means no icon resource. The icon counts as present only when both this and
     * disabledIconRes differ from -1.
     */
    private var enabledIconRes: Int = -1
    private var disabledIconRes: Int = -1
    private var size: ItemSize = ItemSize.MEDIUM
    private var style: ButtonStyle = ButtonStyle.PRIMARY

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
    /**
     * The layout is inflated before the child lookups, and the attributes are read before the
     * listeners and invalidate, so the first render already uses the XML icons, size and style.
     */
    constructor(context: Context, attrs: AttributeSet?, defaultStyle: Int) : super(
        context,
        attrs,
        defaultStyle
    ) {
        val rootView = inflate(context, LayoutIds.button, this)

        backgroundLayout = rootView.findViewById(ViewIds.background)
        icon = rootView.findViewById(ViewIds.icon)
        title = rootView.findViewById(ViewIds.title)

        attrs?.let {
            readAttributes(it, context)
        }

        // The listeners sit on the children, which receive the touches first, so a touch anywhere
        // on them still reaches onTouch.
        backgroundLayout.setOnTouchListener(this)
        icon.setOnTouchListener(this)
        title.setOnTouchListener(this)
        invalidate()
    }

    /**
     * mutate() lets the stroke and colour change without altering other users of the same
     * drawable. A null background also fails the `!is` check, so a missing background throws too.
     * The stroke colour comes from pickActiveColor and the fill from pickColor, and both get the
     * current pressed and enabled flags.
     */
    fun updateBackgroundDrawable() {
        val drawable = backgroundLayout.background?.mutate()
        if (drawable !is GradientDrawable) throw IllegalArgumentException("Buttons background must extend GradientDrawable")

        val strokeWidth = context.dimension(Dimens.strokeWidth).toInt()
        val strokeColor = style.background.pickActiveColor(isPressed, isEnabled)
        val fillColor = style.background.pickColor(isPressed, isEnabled)

        drawable.apply {
            setStroke(strokeWidth, context.color(strokeColor))
            setColor(context.color(fillColor))
        }
    }

    /**
     * The icon keeps an end margin only when a title follows it. With no title, the background
     * wraps its content instead of matching the parent, which gives an icon-only button.
     */
    fun updateIconAndTitleVisibility(hasIcon: Boolean, hasTitle: Boolean) {
        title.visibility = if (hasTitle) VISIBLE else GONE
        icon.visibility = if (hasIcon) VISIBLE else GONE

        // This cast only works if the icon's parent in the inflated layout is a
        // LinearLayoutCompat; any other parent throws ClassCastException.
        val layoutParams = icon.layoutParams as LinearLayoutCompat.LayoutParams
        layoutParams.marginEnd = if (hasTitle) context.dimension(Dimens.iconMarginEnd).toInt() else 0
        icon.layoutParams = layoutParams

        backgroundLayout.layoutParams.also {
            it.width = if (hasTitle) ConstraintLayout.LayoutParams.MATCH_PARENT else ConstraintLayout.LayoutParams.WRAP_CONTENT
            backgroundLayout.layoutParams = it
        }
    }

    /**
     * Reassigning fields here does not redraw; the constructor calls invalidate afterwards.
     */
    fun readAttributes(
        attrs: AttributeSet,
        context: Context
    ) {
        context.theme.obtainStyledAttributes(
            attrs, Styleable.button, 0, 0
        ).apply {

            enabledIconRes = getResourceId(Styleable.buttonEnabledIcon, -1)
            disabledIconRes = getResourceId(Styleable.buttonDisabledIcon, -1)

            // A missing disabled icon falls back to the enabled one, so one icon attribute is
            // enough for both states.
            if (disabledIconRes == -1) disabledIconRes = enabledIconRes

            // When the attributes are absent, size defaults to index 1 and style to index 0.
            size = ItemSize.fromIndex(getInt(Styleable.buttonSize, 1))
            style = ButtonStyle.fromIndex(getInt(Styleable.buttonStyle, 0))

            // The TypedArray is recycled only after every read, because it cannot be used once
            // returned.
            recycle()
        }
    }

    fun setIconSize(iconSize: Int) {
        val layoutParams = icon.layoutParams.apply {
            height = iconSize
            width = iconSize
        }
        icon.layoutParams = layoutParams
    }

    fun setStyle(buttonStyle: ButtonStyle) {
        style = buttonStyle
        invalidate()
    }

    fun setTitle(title: String) {
        // Control-style buttons reject any text, including an empty string.
        if (style == ButtonStyle.CONTROL) throw IllegalArgumentException("You cannot pass text to a button with a Control Style")

        this.title.text = title
        invalidate()
    }

    /**
     * Every call rebuilds the whole appearance from the current state. For example, if only the
     * enabled icon is set in XML and the title is "  ", hasIcon is true and hasTitle is false. The
     * title is hidden, the icon gets no end margin, and the background wraps the icon.
     */
    override fun invalidate() {
        super.invalidate()
        val hasIcon = disabledIconRes != -1 && enabledIconRes != -1
        val hasTitle = title.text.isNotBlank()

        updateIconAndTitleVisibility(hasIcon, hasTitle)

        if (hasIcon) {
            // A disabled button swaps to disabledIconRes, which equals enabledIconRes unless a
            // separate one was given.
            val iconRes = if (isEnabled) enabledIconRes else disabledIconRes
            icon.drawable(iconRes)
            style.icon.pickColor(isPressed, isEnabled).also {
                icon.tint(it)
            }
            setIconSize(context.dimension(size.resource).toInt())
        }

        if (hasTitle) {
            title.tint(style.text.pickColor(isPressed, isEnabled))
        }

        updateBackgroundDrawable()
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        TouchFeedback.updatePressState(this, event)
        // Pressed stays true for down and move events and turns false on up or cancel.
        isPressed = event?.action != MotionEvent.ACTION_UP && event?.action != MotionEvent.ACTION_CANCEL
        // Returning true consumes the gesture, so the child keeps getting its events and every up
        // event calls performClick.
        if (event?.action == MotionEvent.ACTION_UP) performClick()

        return true
    }
}
