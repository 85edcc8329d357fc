package app.rows.view

import app.presentation.base.ViewModelMarker as BaseView

/**
 * Loading is a plain flag, and messages arrive as ready strings.
 */
interface RowsView : BaseView {
    fun setLoading(loading: Boolean)
    fun showMessage(message: String)
}
