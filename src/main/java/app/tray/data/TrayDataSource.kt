/*
 * Loads a Result for an optional id and delivers it through a callback.
 */
package app.tray.data

import app.interactor.Result

interface TrayDataSource<U> {
    fun load(id: Long?, callback: (Result<U>) -> Unit)
}
