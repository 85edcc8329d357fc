/*
 * A configurable settings row. The constructor inflates the row layout, reads title, description,
 * label, row type and icon from XML attributes, and wires click and check handling. Visual state
 * lives in fields and is applied in the overridden invalidate, which each setter calls after
 * changing a field: the row type sets visibility, text size, rotation and tint, and the fields
 * override parts of that. Clicks on the inner container are routed by row type.
 */
package nl.briberel.components.row

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.intro.ColorIds
import app.ui.components.DrawableIds
import app.intro.LayoutIds
import app.ui.components.StyleableIds
import app.intro.ViewIds
import app.ui.animation.color
import app.ui.animation.dimension
import app.ui.animation.drawable
import app.ui.animation.tint
import app.ui.settings.ItemStyle
import nl.briberel.components.chips.Chip
import nl.briberel.components.switch_.Switch

class Row : ConstraintLayout
{
    private var iconRotation = -1f //-1 keeps the rotation of the row type
    private var clickAction: () -> Unit = RowNoOpClickAction
    private var checkListener: (Boolean) -> Unit = RowNoOpCheckListener
    // Drives both the switch state of toggle rows and the left icon's visibility; starting true
    // keeps the icon shown until set otherwise.
    private var switchChecked: Boolean = true

    private val titleView: AppCompatTextView
    private val descriptionView: AppCompatTextView
    private val labelChip: Chip
    private val toggleSwitch: Switch
    private val leftIconView: AppCompatImageView

    private var iconHidden: Boolean = false
    private val rowType: ItemStyle
    private var iconTint: Int //use -1 for default

    @JvmOverloads constructor(
            context: Context,
            attrs: AttributeSet?,
            defStyle: Int = -1) : super(context, attrs, defStyle)
    {
        val inflatedView = inflate(context, LayoutIds.row, this@Row)
        val attrValues = context.theme.obtainStyledAttributes(attrs, StyleableIds.Row, 0, 0)

        titleView = inflatedView.findViewById(ViewIds.title)
        descriptionView = inflatedView.findViewById(ViewIds.description)
        labelChip = inflatedView.findViewById(ViewIds.label)
        toggleSwitch = inflatedView.findViewById(ViewIds.toggle)
        leftIconView = inflatedView.findViewById(ViewIds.leftIcon)

        iconHidden = false
        rowType = ItemStyle.fromIndex(attrValues.getInt(StyleableIds.Row_row_type, 0))
        // Read from the row_icon attribute; -1 when absent, which invalidate treats as no explicit
        // icon resource.
        iconTint = attrValues.getResourceId(StyleableIds.Row_row_icon, -1)

        attrValues.run {
            if (hasValue(StyleableIds.Row_row_title))
                titleView.text = getString(StyleableIds.Row_row_title)

            if (hasValue(StyleableIds.Row_row_description))
                descriptionView.text = getString(StyleableIds.Row_row_description)

            if (hasValue(StyleableIds.Row_row_label_text))
                labelChip.setText(getString(StyleableIds.Row_row_label_text).orEmpty())
        }
        attrValues.recycle()

        inflatedView.findViewById<ConstraintLayout>(ViewIds.container).apply {
            setOnClickListener {
                when
                {
                    this@Row.isEnabled.not() ->
                    {
                    }
                    // Toggle rows forward the click to the switch, so the change goes through the
                    // check listener below instead of clickAction.
                    rowType == ItemStyle.TOGGLE -> toggleSwitch.performClick()
                    else -> clickAction.invoke()
                }
            }
        }

        toggleSwitch.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            switchChecked = isChecked
            if (isEnabled.not())
                return@setOnCheckedChangeListener
            checkListener.invoke(isChecked)
        }

        invalidate()
    }


    fun setDescription(description: String) {
        descriptionView.text = description
        invalidate()
    }

    fun setIconTint(iconTint :Int){
        this.iconTint = iconTint
        invalidate()
    }

    fun setIconTintAndRotation(iconTint :Int, iconRotation :Float){
        this.iconTint = iconTint
        this.iconRotation = iconRotation
        invalidate()
    }

    fun setSwitchChecked(isChecked :Boolean){
        this.switchChecked = isChecked
        invalidate()
    }

    // For selectable rows the icon's visibility follows switchChecked through invalidate, so this
    // reports the last checked state unless the icon is hidden.
    val isActive :Boolean
        get() = when(rowType){
            ItemStyle.TOGGLE -> toggleSwitch.isChecked
            ItemStyle.SELECTABLE -> leftIconView.visibility == View.VISIBLE
            else -> false
        }


    fun setLabel(label: String) {
        labelChip.setText(label)
        invalidate()
    }

    fun setTitle(title : String){
        titleView.text = title
        invalidate()
    }

    override fun invalidate()
    {  super.invalidate()

        titleView.visibility = rowType.titleVisibility
        descriptionView.visibility = rowType.descriptionVisibility
        toggleSwitch.visibility = rowType.switchVisibility
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.dimension(rowType.textSize))

        // -1 falls back to the row type's rotation; setIconTintAndRotation(id, 90f) turns the icon
        // 90 degrees whatever the type.
        leftIconView.rotation = if(iconRotation == -1f) rowType.rotation else iconRotation

        // MAIN rows keep the layout's own icon unless a resource is set; other rows use the set
        // resource, else the selectable or default icon by type.
        when
        {
            rowType == ItemStyle.MAIN -> if (iconTint != -1) leftIconView.drawable(iconTint)
            iconTint != -1 -> leftIconView.drawable(iconTint)
            rowType == ItemStyle.SELECTABLE ->   leftIconView.drawable(DrawableIds.selectableIcon)
            else ->   leftIconView.drawable(DrawableIds.defaultIcon)
        }

        leftIconView.tint(rowType.iconTint)

        // These override the type's visibility: an empty description collapses, and a label with
        // text is shown.
        if(descriptionView.text.isNullOrEmpty()) descriptionView.visibility = View.GONE
        if(labelChip.getText().isNotEmpty()) labelChip.visibility = View.VISIBLE

        // Setting isChecked here fires the switch's listener when the value changes, so
        // setSwitchChecked on an enabled toggle row also reaches checkListener.
        if(rowType == ItemStyle.TOGGLE) toggleSwitch.isChecked = switchChecked
        leftIconView.visibility = if(switchChecked && !iconHidden) rowType.iconVisibility else View.GONE

        // Colors follow isEnabled as read on each call.
        titleView.setTextColor(context.color(if(isEnabled) ColorIds.textPrimary else ColorIds.textDisabled))
        descriptionView.setTextColor(context.color(if(isEnabled) ColorIds.textSecondary else ColorIds.textDisabled))
    }

    fun setOnCheckListener(checkListener: (Boolean) -> Unit) {
        this.checkListener = checkListener
    }

    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
        // Also kept as clickAction because clicks land on the inner container, whose handler calls
        // it for rows that are neither disabled nor toggles.
        clickAction = {
            l?.onClick(this)
        }
    }

}
