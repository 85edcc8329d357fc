package app.content.menu

import android.os.Bundle
import android.view.View
import com.telfort.mobile.android.R
import nl.briberel.halo.dtos.modules.HaloEpgFilters

/**
 * Dialog that shows sort menu.
 *
 */
class SortMenuDialog : BaseMenuDialog() {

    /**
     * Instance creation
     */
    companion object Factory {
        /**
         * Creates a new instance of this class.
         *
         * @param title Title string
         * @return Instance of this class
         */
        fun newInstance(title: String): SortMenuDialog {
            val args = Bundle()
            // Passed through arguments so the title survives fragment recreation.
            args.putString("title", title)

            val dialog = SortMenuDialog()
            dialog.arguments = args

            return dialog
        }
    }

    /**
     * called when the view is created
     *
     * @param view
     * @param savedInstanceState
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.also {
            // A missing title shows empty text while the sort icon is still shown.
            setTitleWithIcon(it.getString("title") ?: "", R.drawable.icon_sort)
        }
        // Cancel text comes from the EPG filter module, shared with the filter menu.
        setCancelButtonText(HaloEpgFilters.loadModule().filterMenuCloseButton)
    }

}
