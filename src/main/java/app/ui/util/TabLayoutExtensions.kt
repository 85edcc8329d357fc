package app.ui.util

import com.google.android.material.tabs.TabLayout

/**
 * Marks the selected tab's view as selected and the others as not, so a tab row that is bound again
 * in a list shows the current tab.
 */
fun TabLayout.refreshTabs() {
    for (index in 0 until tabCount) {
        getTabAt(index)?.view?.isSelected = index == selectedTabPosition
    }
}
