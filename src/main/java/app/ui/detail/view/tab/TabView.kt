package app.ui.detail.view.tab

/**
 * Abstract class representing a tab of which children are shown
 *
 * @param title: the title to display for the tab
 */
abstract class TabView(val title: String) {

    /**
     * Function to obtain the number of items shown for the tabView
     */
    abstract fun getViewType(): Int
}
