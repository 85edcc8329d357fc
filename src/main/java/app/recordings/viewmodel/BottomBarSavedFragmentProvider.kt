/*
 * Supplies the bottom-bar tab's saved screen as a SavedFragment opened with the BOTTOM_BAR flow.
 */
package app.recordings.viewmodel

import app.home.FragmentProvider
import app.ui.base.PresenterFragment

class BottomBarSavedFragmentProvider : FragmentProvider() {

    override fun createFragment(): PresenterFragment<*, *> {
        return SavedFragment.newInstance(SavedFlow.BOTTOM_BAR)
    }
}
