/*
 * Shows a confirmation dialog before the user switches off a personal-ads consent, and reports the
 * choice as a Boolean. The texts shown are for targeted ads or for recommendations. `show` builds
 * the dialog, stores the caller's callback and puts the page key into the arguments.
 * `onCreateView` then inflates the layout and finds the views. `onViewCreated` fills in the texts
 * and wires the buttons. Every way the dialog closes ends in `dismiss` or `onCancel`, and both
 * pass `confirmed` to the callback.
 */
package app.settings.personalads

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.ui.dialog.BaseDialogFragment
import com.telfort.mobile.android.R
import nl.briberel.components.buttons.Button
import nl.briberel.halo.dtos.modules.HaloGenericDialogModule
import nl.briberel.halo.dtos.modules.HaloUserConsentsModule

class ConsentRemoveDialog : BaseDialogFragment() {

    private lateinit var dialogTitle: TextView
    private lateinit var dialogText: TextView
    private lateinit var positiveButton: Button
    private lateinit var negativeButton: Button
    private lateinit var rootView: View

    /**
     * This stays false unless the positive button is tapped, so closing by the cancel button, back
     * or a tap outside reports false.
     */
    private var confirmed: Boolean = false

    /**
     * This receives the value of `confirmed` when the dialog is dismissed or cancelled.
     */
    private var callback: ((Boolean) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The dialog reuses the error popup layout, with a fixed width from resources and a height
        // that wraps its content.
        rootView = inflater.inflate(R.layout.error_popup_fragment, container, false)
        val width = resources.getDimensionPixelSize(R.dimen.error_popup_width)
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)

        dialogTitle = rootView.findViewById<View>(R.id.header_text) as TextView
        dialogText = rootView.findViewById<View>(R.id.detail_text) as TextView
        positiveButton = rootView.findViewById<View>(R.id.confirmButton) as Button
        negativeButton = rootView.findViewById<View>(R.id.cancelButton) as Button
        positiveButton.visibility = View.VISIBLE

        return rootView
    }

    /**
     * The callback is invoked before the dialog is torn down, for both button taps.
     */
    override fun dismiss() {
        callback?.invoke(confirmed)
        super.dismiss()
    }

    /**
     * Back presses and taps outside the dialog arrive here instead of through `dismiss`, so the
     * callback is also invoked here.
     */
    override fun onCancel(dialog: DialogInterface) {
        callback?.invoke(confirmed)
        super.onCancel(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val module = HaloUserConsentsModule.get()
        // A dialog the system recreated has no callback; it then reports to the presenter of the
        // settings screen it was shown on.
        val settings = (parentFragment as? SettingsPersonalAdsFragment)?.presenter?.takeIf { callback == null }
        // Only these two page keys have texts. Any other value dismisses the dialog.
        when (arguments?.getString("PAGE_TYPE")) {
            "TargetedAds" -> {
                dialogTitle.text = module.targetedAdsSwitchOffAlertTitle
                dialogText.text = module.targetedAdsSwitchOffAlertDescription
                settings?.let { callback = it::onTargetedAdsChanged }
            }
            "Recommendations" -> {
                dialogTitle.text = module.recommendationsSwitchOffAlertTitle
                dialogText.text = module.recommendationsSwitchOffAlertDescription
                settings?.let { callback = it::onRecommendationsChanged }
            }
            else -> dismissAllowingStateLoss()
        }

        positiveButton.setTitle(module.userConsentsSomethingSwitchOffAlertButton)
        negativeButton.setTitle(HaloGenericDialogModule.get().cancel)

        negativeButton.setOnClickListener {
            dismiss()
        }

        positiveButton.setOnClickListener {
            // This is set before `dismiss` so that the callback receives true.
            confirmed = true
            dismiss()
        }
    }

    /**
     * Calling this again replaces any earlier callback.
     */
    fun setCallback(function: (Boolean) -> Unit) {
        callback = function
    }

    companion object {
        /**
         * For example, `show(fm, "TargetedAds", cb)` shows the targeted-ads texts; tapping the
         * positive button then calls `cb(true)`, and tapping cancel calls `cb(false)`.
         */
        fun show(fragmentManager: FragmentManager, page: String, callback: (Boolean) -> Unit) {
            val consentRemovalDialog = ConsentRemoveDialog()
            consentRemovalDialog.setCallback(callback)
            // The page goes into the arguments, so each dialog, also one the system recreates,
            // shows its own page; onViewCreated reads it under the same key.
            consentRemovalDialog.arguments = Bundle().also { it.putString("PAGE_TYPE", page) }
            consentRemovalDialog.show(fragmentManager, "consent_remove_dialog")
        }
    }
}
