/*
 * Declares a suspending load of the channel images for a list of channel ids, with the outcome
 * wrapped in a Result.
 */
package app.core.tray

import app.content.model.ContentImages

interface TrayDataSource {
    suspend fun loadChannels(channelIds: List<Int?>): app.interactor.Result<List<ContentImages>>
}
