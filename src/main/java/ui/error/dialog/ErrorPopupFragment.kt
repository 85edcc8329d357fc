package ui.error.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import app.switchapp.dialog.DialogButton
import app.switchapp.dialog.DialogModel
import app.ui.dialog.BaseDialogFragment
import com.telfort.mobile.android.R
import nl.briberel.components.buttons.Button

class ErrorPopupFragment : BaseDialogFragment() {

    private lateinit var dialogModel: DialogModel
    private lateinit var listener: (DialogButton, DialogModel) -> Unit

    companion object {
        /**
         * Only this factory sets dialogModel and listener, so it must be used before the fragment
         * is shown; onCreateView reads both through updateViews, and closes a dialog without them.
         */
        fun create(dialogModel: DialogModel, listener: (DialogButton, DialogModel) -> Unit): ErrorPopupFragment {
            return ErrorPopupFragment().apply {
                this.dialogModel = dialogModel
                this.listener = listener
            }
        }
    }

    private var headerText: TextView? = null
    private var detailText: TextView? = null
    private var cancelButton: Button? = null
    private var confirmButton: Button? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // A dialog the system recreated has lost its model and its listener, which cannot go into
        // a bundle, and cannot reach the screen that showed it, so it closes instead.
        if (!this::listener.isInitialized) {
            dismissAllowingStateLoss()
            return null
        }
        val view = inflater.inflate(R.layout.error_popup_fragment_new, container, false)

        headerText = view.findViewById(R.id.header_text)
        detailText = view.findViewById(R.id.detail_text)
        cancelButton = view.findViewById(R.id.cancel_button)
        confirmButton = view.findViewById(R.id.confirm_button)

        updateViews()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun updateViews() {
        headerText?.text = dialogModel.title
        // The description is parsed as HTML in legacy mode, so it may carry markup such as links
        // or bold text.
        detailText?.text = HtmlCompat.fromHtml(dialogModel.description, HtmlCompat.FROM_HTML_MODE_LEGACY)
        confirmButton?.setTitle(dialogModel.positiveButtonText)
        confirmButton?.setOnClickListener {
            // The dialog is dismissed before the listener runs, and the listener gets the same
            // model that was shown.
            if (dialogModel.isButtonDismissible) dismiss()
            listener.invoke(DialogButton.OK, dialogModel)
        }

        // A null negative text hides the cancel button; its title is only set when a text exists.
        cancelButton?.visibility = if (dialogModel.negativeButtonText == null) View.GONE else View.VISIBLE
        dialogModel.negativeButtonText?.let { cancelButton?.setTitle(it) }
        cancelButton?.setOnClickListener {
            if (dialogModel.isButtonDismissible) dismiss()
            listener.invoke(DialogButton.CANCEL, dialogModel)
        }

        // This decides whether back or an outside tap can close the dialog, separately from the
        // buttons' own dismiss flag.
        isCancelable = dialogModel.isCancelable
    }
}
