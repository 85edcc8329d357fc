/*
 * Shows a cancelable popup with the feedback module's title, body and button texts beside the
 * app's own icon, and offers the store URL from the update mechanism module. Callers use
 * showFeedback, and the overridden show decides whether the dialog actually appears: only when
 * more than daysBetweenPopups whole days have passed since the last display and
 * FAVORITES_PLAYER_SHOWN is still false. Views are bound in onCreateView, and onViewCreated relies
 * on those lateinit fields already being set when it attaches the listeners.
 */
package app.feedback

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.prefs.PrefsHelper
import app.ui.dialog.BaseDialogFragment
import com.telfort.mobile.android.R
import nl.briberel.app.base.BaseApplication
import nl.briberel.halo.dtos.modules.HaloFeedbackModule
import nl.briberel.halo.dtos.modules.HaloUpdateMechanismModule

class FeedbackDialog : BaseDialogFragment() {

    private lateinit var rootView: View
    private lateinit var dialogTitle: TextView
    private lateinit var dialogImage: ImageView
    private lateinit var dialogText: TextView
    private lateinit var positiveButton: TextView
    private lateinit var negativeButton: TextView
    /**
     * Read once when the fragment object is built, so show compares against the value the module
     * held at that moment.
     */
    private val daysBetweenPopups = HaloFeedbackModule.get().daysBetweenDialogs

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        rootView = inflater.inflate(R.layout.feedback_popup_fragment, container, false)
        // Width comes from the error_popup_width dimension and height wraps the content; the ?.
        // calls skip this when no dialog exists.
        dialog?.window?.setLayout(resources.getDimensionPixelSize(R.dimen.error_popup_width), ViewGroup.LayoutParams.WRAP_CONTENT)

        dialogTitle = rootView.findViewById(R.id.header_text)
        dialogImage = rootView.findViewById(R.id.feedback_image)
        dialogText = rootView.findViewById(R.id.detail_text)
        positiveButton = rootView.findViewById(R.id.positive_button)
        negativeButton = rootView.findViewById(R.id.negative_button)

        dialogTitle.text = HaloFeedbackModule.get().title
        dialogImage.setImageDrawable(requireActivity().packageManager.getApplicationIcon(requireActivity().applicationInfo))
        dialogText.text = HaloFeedbackModule.get().bodyText
        positiveButton.text = HaloFeedbackModule.get().positiveButtonText
        negativeButton.text = HaloFeedbackModule.get().negativeButtonText

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only dismisses and writes nothing to prefs, so the popup can come back once the day
        // interval has passed again.
        negativeButton.setOnClickListener {
            dismiss()
        }

        positiveButton.setOnClickListener {
            // Once this flag is true, the check in show fails on every later call and the popup is
            // never displayed again.
            PrefsHelper.devicePrefs.edit().putBoolean("FAVORITES_PLAYER_SHOWN", true).apply()
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(HaloUpdateMechanismModule.get().playStoreUrl)))
            dismiss()
        }
    }

    companion object {
        fun showFeedback(fragmentManager: FragmentManager) {
            val playerFragment = FeedbackDialog()
            BaseApplication.getInstance()
            playerFragment.show(fragmentManager, "feedback_dialog")
        }
    }

    /**
     * Example: with daysBetweenPopups 3, a last display 4 days ago gives diff / msDay = 4 > 3, so
     * the dialog shows. After 3 days and 23 hours, integer division gives 3 and it does not. A
     * missing LAST_TIME_KEY defaults to 0, so the first call passes the day check.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val prefs = PrefsHelper.devicePrefs
        val favoritesPlayerShown = prefs.getBoolean("FAVORITES_PLAYER_SHOWN", false)
        isCancelable = true
        var dialogFlowEnabled = false
        val lastTime = prefs.getLong("LAST_TIME_KEY", 0)
        val diff = System.currentTimeMillis() - lastTime
        val msDay = 1000 * 3600 * 24
        if (diff / msDay > daysBetweenPopups) {
            dialogFlowEnabled = true
        }
        if (dialogFlowEnabled && !favoritesPlayerShown) {
            // The timestamp is stored before showing, so the next interval is counted from this
            // display.
            prefs.edit().putLong("LAST_TIME_KEY", System.currentTimeMillis()).apply()
            super.show(manager, tag)
        }
        // These two resets run on every call, whether or not the dialog was displayed.
        prefs.edit().putBoolean("DIALOG_SHOWN", false).apply()
        prefs.edit().putInt("favorites_counter", 0).apply()
    }
}
