package app.ui.home

/**
 * Implemented by the activity that hosts the home tabs; a fragment attached to it keeps it as its
 * listener.
 */
interface HomeActivityFragmentListener
