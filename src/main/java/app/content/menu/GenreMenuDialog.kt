package app.content.menu

import android.os.Bundle
import android.view.View
import nl.briberel.halo.dtos.modules.HaloEpgFilters
import nl.briberel.halo.dtos.modules.HaloMoviesModule

/**
 * Menu dialog that displays genre list.
 *
 */
class GenreMenuDialog : BaseMenuDialog() {

    /**
     * Instance creation
     */
    companion object Factory {

        /**
         * Creates a new instance of this class.
         *
         * @return Instance of this class
         */
        fun newInstance(): GenreMenuDialog {
            return GenreMenuDialog()
        }
    }

    /**
     * called when the view is created
     *
     * @param view
     * @param savedInstanceState
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Super runs first so the views and adapter are set up before the texts are applied.
        super.onViewCreated(view, savedInstanceState)

        // setTitle hides the icon, so the genre menu shows text only.
        setTitle(HaloMoviesModule.get().genrePickerTitle)
        setCancelButtonText(HaloEpgFilters.loadModule().filterMenuCloseButton)

    }

}
