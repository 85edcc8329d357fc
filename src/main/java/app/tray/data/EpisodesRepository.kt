/*
 * Fetches the episodes of one item by id through a retrying call and wraps the outcome in a
 * Result. A non-null, successful response with containers yields its first container as the data.
 * Anything else yields an error looked up by the response's error code in the kids detail error
 * list.
 */
package app.tray.data

import app.interactor.BaseInteractor
import app.interactor.Result
import app.net.retry.RetryingCall
import app.network.NetworkModule
import app.network.service.ContentService
import nl.briberel.halo.dtos.modules.HaloKidsDetailModule
import nl.briberel.halo.dtos.modules.core.HaloErrorModule
import nl.briberel.network.dtos.items.EpisodesModel

class EpisodesRepository(private val contentApi: ContentService = NetworkModule.contentService) : BaseInteractor<Long, EpisodesModel>() {

    public override  fun execute(id: Long?): Result<EpisodesModel> {
        // A null id throws IllegalArgumentException before any request is made.
        requireNotNull(id) { "Avs Id not provided" }
        val response = RetryingCall.create(contentApi.getVodEpisodes(id)).parseResponse()
        val episodesModel = if (response != null && response.isSuccessful() && !response.getContent().resultObj?.containers.isNullOrEmpty()) {
            val episodes = response.getContent().resultObj?.containers?.first()

            Result(data = episodes)
        } else {
            Result(haloError = HaloErrorModule.findError(arrayOf(response?.error?.errorCode ?: ""), HaloKidsDetailModule.load().errorList))
        }

        return episodesModel
    }


}
