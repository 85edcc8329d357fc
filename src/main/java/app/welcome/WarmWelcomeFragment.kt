/*
 * Shows a dialog whose title, message and button label come from the welcome module's get(), and
 * runs a confirm action when the button is tapped.
 */
package app.welcome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.ui.dialog.BaseDialogFragment
import com.telfort.mobile.android.R
import nl.briberel.components.buttons.Button
import nl.briberel.halo.dtos.modules.HaloWelcomeMigratedUsersModule

class WarmWelcomeFragment : BaseDialogFragment() {

    private lateinit var title: AppCompatTextView
    private lateinit var message: AppCompatTextView
    private lateinit var button: Button
    /**
     * Defaults to doing nothing, so until setConfirmAction is called the button neither runs an
     * action nor dismisses the dialog.
     */
    private var confirmAction: () -> Unit = {}

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val root = inflater.inflate(R.layout.warm_welcome, container, false)
        title = root.findViewById(R.id.title)
        message = root.findViewById(R.id.message)
        button = root.findViewById(R.id.confirm)

        title.text = HaloWelcomeMigratedUsersModule.get().welcomeTitle
        message.text = HaloWelcomeMigratedUsersModule.get().welcomeMessage
        button.setTitle(HaloWelcomeMigratedUsersModule.get().button)
        button.setOnClickListener {
            confirmAction.invoke()
        }
        return root
    }

    fun setConfirmAction(action: () -> Unit) {
        // Each call replaces the earlier action; the caller's action runs first and dismiss
        // follows it.
        confirmAction = {
            action()
            dismiss()
        }
    }
}
