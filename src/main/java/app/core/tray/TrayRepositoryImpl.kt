/*
 * Asks TrayApi for EPG items airing now on the given channels, running the call through
 * RetryingCall, and turns each returned container into a ContentImages. Each entry also gets the
 * channel's external id from EpgChannelManager, and only the first entry is marked with a true
 * flag. A missing or unsuccessful response gives an empty Result, and any exception becomes a
 * Result that holds the error.
 */
package app.core.tray

import app.content.model.ContentImages
import app.epg.EpgChannelManager
import app.net.retry.RetryingCall
import app.network.service.TrayApi

class TrayRepositoryImpl(
    private val trayApi: TrayApi,
    private val epgManager: EpgChannelManager
) : TrayDataSource {
    override suspend fun loadChannels(channelIds: List<Int?>): app.interactor.Result<List<ContentImages>> =
        try {
            // Channel ids are sent as one comma-joined string, for example [3, 7, 12] becomes
            // "3,7,12", and results are sorted ascending by the order id field.
            val response = RetryingCall.create(
                trayApi.searchEpgItems(
                    airingTime = "now",
                    channelIds = channelIds.joinToString(","),
                    sortOrder = "asc",
                    orderBy = "extendedMetadata.extendedIds.orderId"
                )
            ).parseResponse()

            // A null response and an unsuccessful one are handled the same way.
            val validResponse = response?.takeIf { it.isSuccessful() }

            if (validResponse != null) {
                // If resultObj or containers is null, thumbnails is null and the Result carries
                // null data rather than an empty list. Entries keep the order the server sorted
                // them in, and the last argument is true only for index 0.
                val thumbnails = validResponse.getContent().resultObj?.containers?.mapIndexed { index, channel ->
                    ContentImages(
                        channel.channelId,
                        channel.pictureUrl,
                        getChannelExternalId(channel.channelId),
                        index == 0
                    )
                }

                app.interactor.Result(data = thumbnails)
            } else {
                app.interactor.Result()
            }
        } catch (e: Exception) {
            app.interactor.Result(error = e)
        }

    /**
     * Uses an empty string when EpgChannelManager has no indexed channel for this id.
     */
    fun getChannelExternalId(channelId: Int): String {
        return epgManager.getIndexedChannel(channelId, false)?.externalId ?: ""
    }
}
