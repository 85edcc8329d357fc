/*
 * Exposes rows as read-only LiveData; refresh replaces the whole list with whatever buildRows
 * returns.
 */
package app.rows.presenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.presentation.base.ViewModelMarker
import app.rows.model.Row
import nl.briberel.app.base.presenters.BasePresenter

abstract class RowsPresenter : BasePresenter<ViewModelMarker>() {
    val mutableRows = MutableLiveData<List<Row>> ()
    val rows : LiveData<List<Row>> = mutableRows

    fun refresh() {
        // LiveData.setValue must run on the main thread, so refresh must too.
        mutableRows.value = buildRows()
    }

    abstract fun buildRows(): List<Row>
}
