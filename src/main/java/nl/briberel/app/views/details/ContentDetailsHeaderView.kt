/*
 * A details-screen header with a title, two subtitles, a price and two rows of action buttons:
 * play and trailer on the primary row, recording and notification on the secondary row. Callers
 * set texts, click callbacks, button states and visibility. The play and trailer titles come from
 * the detail-screen module at construction. When play, trailer or recording visibility changes, or
 * the notification state is set, the row holding that button is laid out again. Two visible
 * buttons split the row equally, and a single visible one gets a width that depends on the device
 * type.
 */
package nl.briberel.app.views.details

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import app.util.DeviceInfo
import app.ui.animation.dimension
import app.ui.animation.float
import app.ui.animation.location
import app.ui.animation.whenReady
import com.telfort.mobile.android.R
import nl.briberel.components.buttons.Button
import nl.briberel.components.buttons.ToggleButton
import nl.briberel.halo.dtos.modules.HaloDetailScreenModule

class ContentDetailsHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = -1,
    defStyleRes: Int = -1
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val playButton: Button
    private val trailerButton: Button
    private val recordingButton: ToggleButton
    private val notificationButton: ToggleButton
    private val titleView: AppCompatTextView
    private val subtitle1View: AppCompatTextView
    private val subtitle2View: AppCompatTextView
    private val priceView: AppCompatTextView
    private val primaryActions: LinearLayoutCompat
    private val secondaryActions: LinearLayoutCompat

    init {
        val root = inflate(context, R.layout.details_header_view, this)
        playButton = root.findViewById(R.id.details_button_play)
        trailerButton = root.findViewById(R.id.details_trailer)
        recordingButton = root.findViewById(R.id.details_button_recording)
        notificationButton = root.findViewById(R.id.details_button_notification)
        titleView = root.findViewById(R.id.titleTv)
        subtitle1View = root.findViewById(R.id.subtitle1)
        subtitle2View = root.findViewById(R.id.subtitle2)
        priceView = root.findViewById(R.id.price)
        // These titles are set once here; nothing later in this class updates them.
        playButton.setTitle(HaloDetailScreenModule.get().play)
        trailerButton.setTitle(HaloDetailScreenModule.get().trailerLabel)
        primaryActions = root.findViewById(R.id.primaryActions)
        secondaryActions = root.findViewById(R.id.secondaryActions)
    }

    private fun layoutPrimaryButtons() {
        val buttons = arrayOf<View>(playButton, trailerButton)
        // The row width comes from the container's current width, which is zero until the
        // container has been laid out.
        layoutButtonRow(buttons, primaryActions.width, context.dimension(R.dimen.details_primary_button_margin).toInt(), secondary = false)
    }

    private fun layoutSecondaryButtons() {
        val buttons = arrayOf<View>(recordingButton, notificationButton)
        layoutButtonRow(buttons, secondaryActions.width, context.dimension(R.dimen.details_secondary_button_margin).toInt(), secondary = true)
    }

    /**
     * Layout a single row of action buttons. If both buttons are visible, set them to the same
     * size, taking into account the margin between the buttons. If only the one button is visible,
     * its width is derived from the row width.
     */
    private fun layoutButtonRow(
        actions: Array<View>,
        rowWidth: Int,
        buttonMargin: Int,
        secondary: Boolean
    ) {
        // A button counts as in use only when it is VISIBLE, so INVISIBLE and GONE are treated the
        // same.
        val action1InUse = actions[0].visibility == View.VISIBLE
        val action2InUse = actions[1].visibility == View.VISIBLE

        when {
            action1InUse && action2InUse -> {
                // For example, a row of 1000 px with a 40 px margin leaves 960 px, which
                // setEqualWidths turns into 480 px per button.
                val width = rowWidth - buttonMargin
                setEqualWidths(actions, width)
            }
            // When neither button is visible, no branch matches and the existing widths are kept.
            action1InUse -> setButtonWidth(actions[0], rowWidth, secondary)
            action2InUse -> setButtonWidth(actions[1], rowWidth, secondary)
        }
    }

    private fun setButtonWidth(button: View, width: Int, secondary: Boolean) {
        val useRatios = !DeviceInfo.isTablet()
        // On phones the width is the row width times a ratio dimension, so a 1000 px row with a
        // 0.5 ratio gives 500 px. On tablets WRAP_CONTENT goes through float and back to int
        // unchanged.
        val buttonWidth = if (useRatios) {
            width * context.float(if (secondary) R.dimen.details_button_secondary_ratio else R.dimen.details_button_ratio)
        } else {
            ViewGroup.LayoutParams.WRAP_CONTENT.toFloat()
        }.toInt()

        // The cast requires the button's parent to be a LinearLayoutCompat, otherwise it throws.
        // Assigning the params back makes the button lay out again.
        val params = button.layoutParams as LinearLayoutCompat.LayoutParams
        params.width = buttonWidth
        button.layoutParams = params
    }

    fun getRecordingPosition(): Pair<Int, Int> {
        // Returns the button's centre by adding half its width and height to the coordinates from
        // the location extension. For example, location (100, 400) and size 200×80 give (200,
        // 440).
        val position = recordingButton.location
        val x = position.first + recordingButton.getWidth() / 2
        val y = position.second + recordingButton.getHeight() / 2
        return x to y
    }

    private fun setEqualWidths(buttons: Array<View>, totalWidth: Int) {
        // Integer division drops any remainder, so an odd total leaves one pixel unused.
        val width = totalWidth / 2
        for (button in buttons) {
            val params = button.layoutParams as LinearLayoutCompat.LayoutParams
            params.width = width
            button.layoutParams = params
        }
    }

    fun setNotificationClick(onNotificationClick: () -> Unit) {
        notificationButton.setOnClickListener { onNotificationClick() }
    }

    fun setPlayClick(onPlayClick: () -> Unit) {
        playButton.setOnClickListener { onPlayClick() }
    }

    fun setTrailerClick(onTrailerClick: () -> Unit) {
        trailerButton.setOnClickListener { onTrailerClick() }
    }

    fun setNotificationState(text: String, enabled: Boolean) {
        notificationButton.setText(text)
        // The enabled flag picks both the active or plain alert icon and its tint.
        notificationButton.setIcon( if (enabled) R.drawable.icon_alert_active else R.drawable.icon_alert,
                           if (enabled) R.color.kpn_blue else R.color.subtle_grey)
        // The secondary row is laid out again through whenReady on this button, not inline.
        notificationButton.whenReady { layoutSecondaryButtons() }
    }

    fun setRecordingState(text: String, enabled: Boolean, series: Boolean) {
        recordingButton.setText(text)
        // The series icon is used only when the recording is both enabled and a series. The red
        // tint depends on enabled alone.
        recordingButton.setIcon( if (enabled && series) R.drawable.icon_record_series else R.drawable.icon_record,
                           if (enabled) R.color.dark_red else R.color.subtle_grey)
    }

    fun setNotificationButtonVisibility(visible: Boolean) {
        // This setter does not lay the row out again. The secondary row is laid out from
        // setNotificationState or setRecordingButtonVisibility.
        notificationButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setPlayButtonVisibility(visible: Boolean) {
        playButton.visibility = if (visible) View.VISIBLE else View.GONE
        playButton.whenReady { layoutPrimaryButtons() }
    }

    fun setPrice(price: String?) {
        // Null or blank prices hide the view, so no empty label takes up space.
        if (price.isNullOrBlank()) {
            priceView.visibility = View.GONE
        } else {
            priceView.visibility = View.VISIBLE
            priceView.text = price
        }
    }

    fun setRecordingButtonVisibility(visible: Boolean) {
        recordingButton.visibility = if (visible) View.VISIBLE else View.GONE
        recordingButton.whenReady { layoutSecondaryButtons() }
    }

    fun setRecordingClick(onRecordingClick: () -> Unit) {
        recordingButton.setOnClickListener { onRecordingClick() }
    }

    fun setSubtitle1(subtitle1: String?) {
        if (subtitle1.isNullOrBlank()) {
            subtitle1View.visibility = View.GONE
        } else {
            subtitle1View.visibility = View.VISIBLE
            subtitle1View.text = subtitle1
        }
    }

    fun setSubtitle2(subtitle2: String?) {
        if (subtitle2.isNullOrBlank()) {
            subtitle2View.visibility = View.GONE
        } else {
            subtitle2View.visibility = View.VISIBLE
            subtitle2View.text = subtitle2
        }
    }

    fun setTitle(title: String?) {
        // A null title returns early and leaves the current text and visibility as they are. A
        // blank title hides the view, and the subtitles also hide on null.
        title ?: return
        if (title.isBlank()) {
            titleView.visibility = View.GONE
        } else {
            titleView.visibility = View.VISIBLE
            titleView.text = title
        }
    }

    fun setTrailerButtonVisibility(visible: Boolean) {
        trailerButton.visibility = if (visible) View.VISIBLE else View.GONE
        // Changing trailer visibility lays out the primary row again, so play takes the full-row
        // width or shares it with the trailer.
        trailerButton.whenReady { layoutPrimaryButtons() }
    }
}
