package app.ui.home

import app.home.PageView

/**
 * The activity that hosts the home tabs (it implements PageView); a fragment attached to it keeps it
 * as its listener.
 */
typealias HomeActivityFragmentListener = PageView
