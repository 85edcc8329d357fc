package app.content.menu

import android.os.Bundle
import android.view.View
import nl.briberel.halo.dtos.modules.HaloEpgFilters

/**
 * Dialog that shows a menu without setting a title.
 *
 */
class PlainMenuDialog: BaseMenuDialog() {


    /**
     * Instance creation
     */
    companion object Factory {
        /**
         * Creates a new instance of this class.
         *
         *
         * @return Instance of this class
         */
        fun newInstance(): PlainMenuDialog {
            return PlainMenuDialog()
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

        // Only the cancel text is set; the title and icon keep their layout defaults.
        setCancelButtonText(HaloEpgFilters.loadModule().filterMenuCloseButton)
    }

}
