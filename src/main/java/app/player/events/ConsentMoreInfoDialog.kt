/*
 * Shows a consent more-info popup whose title, HTML body and close-button text come from
 * HaloUserConsentsModule, with the body picked by the page string passed to show. The companion
 * show stores that string in the arguments. onCreateView finds the three views, onViewCreated
 * fills them and wires the close button, and onStart sizes the window relative to the screen.
 */
package app.player.events

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.parental.util.DeviceUtils
import app.ui.dialog.BaseDialogFragment
import app.util.DeviceInfo
import com.telfort.mobile.android.R
import nl.briberel.components.buttons.Button
import nl.briberel.halo.dtos.modules.HaloUserConsentsModule
import org.sufficientlysecure.htmltextview.HtmlTextView

class ConsentMoreInfoDialog : BaseDialogFragment() {
    private lateinit var headerText: TextView
    private lateinit var detailText: HtmlTextView
    private lateinit var button: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.consent_more_info_popup, container, false)

        headerText = view.findViewById(R.id.header_text)
        detailText = view.findViewById(R.id.detail_text)
        button = view.findViewById(R.id.button)
        return view
    }

    /**
     * The empty body means that cancelling, by back or by an outside tap, runs none of the base
     * class's onCancel handling.
     */
    override fun onCancel(dialog: DialogInterface) {}

    override fun onStart() {
        super.onStart()

        val context = requireContext()
        // The window takes a fraction of the screen: a phone screen of 1080 by 2340 gives
        // 1080/1.15 ≈ 939 by 2340/1.1 ≈ 2127, and a tablet 1600 wide gives 1000. A null screen
        // size falls back to 0.
        val widthFactor = if (DeviceInfo.isTablet()) 1.6f else 1.15f
        val heightFactor = if (DeviceInfo.isTablet()) 1.66f else 1.1f
        val width = (DeviceUtils.getScreenWidth(context) ?: 0) / widthFactor
        val height = (DeviceUtils.getScreenHeight(context) ?: 0) / heightFactor

        dialog?.window?.setLayout(width.toInt(), height.toInt())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Any other or missing page dismisses the dialog, but the when does not return, so the
        // close button below is still set up.
        when (arguments?.getString("PAGE_TYPE")) {
            "Recommendations" -> {
                headerText.setText(HaloUserConsentsModule.get().enableUserConsentsMoreInfoAlertTitle)
                detailText.setHtml(HaloUserConsentsModule.get().enableRecommendationsMoreInfoAlertDescription)
            }
            "TargetedAds" -> {
                headerText.setText(HaloUserConsentsModule.get().enableUserConsentsMoreInfoAlertTitle)
                detailText.setHtml(HaloUserConsentsModule.get().enableTargetedAdsMoreInfoAlertDescription)
            }
            else -> dismissAllowingStateLoss()
        }

        button.setTitle(HaloUserConsentsModule.get().enableUserConsentsMoreInfoAlertCloseButton)
        button.setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun show(fragmentManager: FragmentManager, page: String) {
            val popup = ConsentMoreInfoDialog()
            popup.isCancelable = true
            // The page goes into the arguments, so each dialog, also one the system recreates,
            // shows its own page; onViewCreated reads it under the same key.
            popup.arguments = Bundle().also { it.putString("PAGE_TYPE", page) }
            popup.show(fragmentManager, page)
        }
    }
}
