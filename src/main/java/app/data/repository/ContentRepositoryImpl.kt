/*
 * Loads tray and collection content through RetryingCall and converts each returned container into
 * a content model. A null anywhere along the reply chain makes the call throw.
 */
package app.data.repository

import app.content.model2.ContentModel
import app.content.model2.ContentModelExtended2
import app.talvonex.toContent
import app.talvonex.toExtendedContent
import app.net.retry.RetryingCall
import app.network.NetworkModule
import app.network.service.TrayApi
import app.repository.ContentRepository

class ContentRepositoryImpl(
    private val trayApi: TrayApi = NetworkModule.trayApi
) : ContentRepository {

    override suspend fun fetchContents(url: String): List<ContentModel> {
        val call = trayApi.getTrayByUrl(url)
        // The same call object is handed to RetryingCall, which parses the response.
        return RetryingCall.create(call = call).parseResponse()?.getContent()?.resultObj?.containers
            ?.map { toContent(it) }
            ?: throw Exception("Error getting content")
    }

    override suspend fun fetchContentSummaries(contentIds: List<Long>): List<ContentModelExtended2> {
        // Ids are sent as one comma-joined string, so [12, 34] becomes "12,34".
        return RetryingCall.create(
            call = trayApi.getCollection(contentIds.joinToString(","))
        ).parseResponse()?.getContent()?.resultObj?.containers
            ?.map { toExtendedContent(it) }
            ?: throw Exception("Error getting content extended")
    }
}
