/*
 * Loads the episode model for a bundle group id through a retrying call and returns it as a
 * Result.
 */
package app.content.loaders

import app.interactor.BaseInteractor
import app.interactor.Result
import app.net.retry.RetryingCall
import app.network.NetworkModule
import app.network.service.ContentService
import nl.briberel.halo.dtos.modules.HaloSeriesModule
import nl.briberel.halo.dtos.modules.core.HaloErrorModule
import nl.briberel.network.dtos.AvsResponse
import nl.briberel.network.dtos.items.EpisodesModel

class EpisodesLoader @JvmOverloads constructor(private val contentApi: ContentService = NetworkModule.contentService) : BaseInteractor<Long?, EpisodesModel?>() {
    override fun execute(avsId: Long?): Result<EpisodesModel?> {
        return try {
            // Throwing here lets the catch below turn a null id into an error Result.
            if (avsId == null) throw IllegalArgumentException("Avs Id not provided")
            val response = RetryingCall.create(contentApi.getBundleGroupDetail(avsId)).parseResponse()
            val episodesResult: EpisodesModel? =
            if (response != null && response.isSuccessful() && response.getContent().resultObj?.containers.isNullOrEmpty().not()) {
                response.getContent().resultObj?.containers?.firstOrNull()
            } else {
                // A null response or error code falls back to an empty code; the early return
                // exits execute with haloError set instead of error.
                val error = response?.error?.errorCode ?: ""
                return Result(haloError = HaloErrorModule.findError(arrayOf(error), HaloSeriesModule.getInstance().errorList))
            }

            Result(episodesResult)
        } catch (ex: Exception) {
            Result(error = ex)
        }
    }
}
