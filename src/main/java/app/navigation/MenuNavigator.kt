package app.navigation

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Opens menus and dialogs over the current screen.
 */
object MenuNavigator {

    /**
     * Shows the dialog under the tag; a dialog already showing under that tag stays the only one.
     */
    fun show(fragmentManager: FragmentManager, tag: String, dialog: DialogFragment) {
        if (fragmentManager.findFragmentByTag(tag) == null) {
            dialog.show(fragmentManager, tag)
        }
    }
}
