/*
 * Full-screen dialog that shows an image loaded from a URL, a title, a description, and cancel and
 * OK buttons. newInstance stores the five texts in the arguments Bundle under fixed keys and keeps
 * the confirm callback in a field. onViewCreated reads the same keys back and binds the views. OK
 * runs the callback and then dismisses, cancel only dismisses, and a touch outside the dialog does
 * not close it.
 */
package app.feedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.dialog.BaseDialogFragment
import app.ui.res.ViewIds
import app.util.ImageLoader
import com.telfort.mobile.android.R

class MessageDialog : BaseDialogFragment() {
    /**
     * Defaults to a no-op, so OK just dismisses when no action was set.
     */
    private var onClickAction: () -> Unit = {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) : View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.feedback_message_fragment, container, false)
    }

    /**
     * Picks the full-screen style; the window size itself is forced in onResume.
     */
    override fun setDialogStyle() {
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }

    fun setPositiveClick(click: () -> Unit) {
        onClickAction = click
    }

    companion object {
        fun newInstance(
            title: String,
            description: String,
            icon: String,
            cancelText: String,
            okText: String,
            onPositiveClick: () -> Unit
        ): MessageDialog {
            val messageDialog = MessageDialog()
            messageDialog.setPositiveClick(onPositiveClick)
            val args = Bundle()
            args.putString("title", title)
            args.putString("description", description)
            args.putString("icon", icon)
            args.putString("cancelText", cancelText)
            args.putString("okText", okText)
            messageDialog.arguments = args
            return messageDialog
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, once the window exists, so the dialog stays stretched to the whole
        // screen.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.dialog?.setCanceledOnTouchOutside(false)
        this.dialog?.window?.attributes?.windowAnimations = R.style.DialogFadeAnimation

        val bundle = arguments
        // Without arguments no view is filled and neither button gets a listener.
        if (bundle != null) {
            val imageView = requireView().findViewById<AppCompatImageView>(ViewIds.image)
            // A missing icon becomes an empty URL string rather than null.
            ImageLoader.loadUrlImage(imageView, bundle.getString("icon") ?: "", null)
            val titleTextView = requireView().findViewById<AppCompatTextView>(ViewIds.titleTextView)
            titleTextView.text = bundle.getString("title")
            val descriptionTextView = requireView().findViewById<AppCompatTextView>(ViewIds.descriptionTextView)
            descriptionTextView.text = bundle.getString("description")

            val cancelButton = requireView().findViewById<nl.briberel.components.buttons.Button>(ViewIds.cancelButton)
            // Missing button texts fall back to empty titles, whereas a missing title or
            // description is set as null text.
            cancelButton.setTitle(bundle.getString("cancelText") ?:"")
            cancelButton.setOnClickListener {
                dismiss()
            }
            val okButton = requireView().findViewById<nl.briberel.components.buttons.Button>(ViewIds.okButton)
            okButton.setTitle(bundle.getString("okText") ?:"")
            okButton.setOnClickListener{
                onClickAction()
                dismiss()
            }
        }
    }
}
