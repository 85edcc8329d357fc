/*
 * Shows ChromecastDialog as a small popup placed horizontally by a point given to the constructor.
 * onCreateView strips the title and background, and onStart sizes and positions the window. Any
 * configuration change dismisses the popup instead of recomputing its position.
 */
package app.cast.dialog

import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import app.ui.animation.dimension
import com.telfort.mobile.android.R
import kotlin.Pair
import nl.briberel.app.base.BaseApplication

/**
 * Only the first value of position is used; with null the window keeps its default gravity and
 * offsets.
 */
class ChromecastPositionedDialogFragment(private val position: Pair<Int, Int>? = null) : androidx.mediarouter.app.MediaRouteChooserDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawableResource(R.color.transparent)

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        setLayout()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = ChromecastDialog(getContext() ?: BaseApplication.getInstance()).apply {
        setRouteSelector(this@ChromecastPositionedDialogFragment.getRouteSelector())
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        dismiss()
    }

    fun setLayout() {
        dialog?.apply {
            position?.let { positions ->
                val cx = positions.first
                window?.attributes?.apply {
                    gravity = Gravity.START or Gravity.TOP
                    // The window's start edge sits one dialog width before cx. With cx = 900 and
                    // cast_dialog_width at 300 px, x becomes 600.
                    x = cx - context.dimension(R.dimen.cast_dialog_width).toInt()
                    y = context.dimension(R.dimen.cast_dialog_margin_top).toInt()
                }
            }
            // The width is applied even without a position; the height wraps the route list.
            window?.setLayout(context.dimension(R.dimen.cast_dialog_width).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
