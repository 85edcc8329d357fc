package app.cast.dialog

import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import app.ui.animation.dimension
import com.telfort.mobile.android.R
import androidx.mediarouter.app.MediaRouteControllerDialogFragment
import nl.briberel.app.base.BaseApplication

/**
 * On tablets this fragment is opened with an anchor so the dialog sits next to the anchor instead
 * of at its default position.
 */
internal class CastDialogFragment(
    anchorOffset: Pair<Int, Int>? = null
) : MediaRouteControllerDialogFragment() {

    /**
     * Anchor position used to place the dialog so that it ends at the anchor's x position.
     * When it is `null` the dialog keeps its default position.
     */
    val anchorOffset = anchorOffset

    override fun onStart() {
        super.onStart()

        // Size and position are set again every time onStart() runs, after the base call.
        updateWindowPosition()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Falls back to BaseApplication.getInstance() when getContext() returns null.
        return ChromecastDisconnectDialog(getContext() ?: BaseApplication.getInstance())
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        dismiss()
    }

    /**
     * Sets the size of the dialog window and, when an anchor offset is known, its position.
     */
    private fun updateWindowPosition() {
        // If getDialog() returns null, neither size nor position is set.
        getDialog()?.apply {
            anchorOffset?.let {
                window?.attributes?.apply {
                    // With TOP|START gravity, x and y are offsets from the top-left corner.
                    gravity = Gravity.TOP or Gravity.START
                    // Anchor x 900 and width 320 give x 580, so the dialog spans 580 to 900.
                    x = it.first - context.dimension(R.dimen.cast_dialog_width)
                        .toInt()
                    y = context.dimension(R.dimen.cast_dialog_margin_top)
                        .toInt()
                }
            }

            window?.setLayout(
                context.dimension(R.dimen.cast_dialog_width)
                    .toInt(),
                WindowManager.LayoutParams.WRAP_CONTENT
            )
        }
    }
}
