/*
 * Abstraction for loading one tray by id as a suspending call that returns a Result.
 */
package app.content.loaders

import app.catalog.content.ContentItem
import app.interactor.Result

interface TrayDataSource {
    suspend fun loadTray(trayId: Int): Result<out ContentItem?>
}
