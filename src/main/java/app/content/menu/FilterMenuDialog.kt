package app.content.menu

import android.os.Bundle
import android.view.View
import com.telfort.mobile.android.R
import nl.briberel.halo.dtos.modules.HaloEpgFilters

/**
 * Dialog that shows filter menu.
 *
 */
class FilterMenuDialog : BaseMenuDialog() {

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
        fun newInstance(title: String): FilterMenuDialog {
            val args = Bundle()
            // Passed through arguments so the title survives fragment recreation.
            args.putString("title", title)

            val dialog = FilterMenuDialog()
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
            // A missing title shows empty text while the filter icon is still shown.
            val title = it.getString("title") ?: ""

            setTitleWithIcon(title, R.drawable.icon_filter)
        }
        // Cancel text comes from the EPG filter module, like the other menu dialogs.
        setCancelButtonText(HaloEpgFilters.loadModule().filterMenuCloseButton)
    }

}
