/*
 * View contract adding a loading state and message display to ViewModelMarker.
 */
package app.rows.view

import app.presentation.base.ViewModelMarker

interface RowsView : ViewModelMarker {
    fun setLoading(loading: Boolean)
    fun showMessage(message: String)
}
