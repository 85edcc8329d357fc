/*
 * Loads one range of episodes for a series, bounded by param.from and param.to, and returns the
 * response paired with the total count reported by the server. A successful response with data is
 * the only success path. Anything else becomes a detail-screen halo error looked up from the
 * response's error code, and a null param yields a plain IllegalArgumentException.
 */
package app.detail.loaders

import app.catalog.content.ContentItemVariant
import app.interactor.BaseInteractor
import app.interactor.Result
import app.net.retry.RetryingCall
import app.network.NetworkModule
import app.network.service.TrayApi
import nl.briberel.core.interactor.contentdetails.LoadEpisodesInteractorParam
import nl.briberel.halo.dtos.modules.HaloDetailScreenModule
import nl.briberel.halo.dtos.modules.core.HaloErrorModule
import nl.briberel.network.dtos.AvsResponse
import nl.briberel.network.dtos.ResultObj

class LoadEpisodesInteractor(val trayApi: TrayApi = NetworkModule.trayApi) :
    BaseInteractor<LoadEpisodesInteractorParam, Pair<AvsResponse<ResultObj<ContentItemVariant>>, Int>>() {

    override fun execute(param: LoadEpisodesInteractorParam?): Result<Pair<AvsResponse<ResultObj<ContentItemVariant>>, Int>> =
        if (param != null) {
            val result = RetryingCall.create(trayApi.getEpisodes(param.seriesId, param.from, param.to)).parseResponse()
            when {
                // The second element of the pair falls back to 0 when resultObj or its total is
                // null, so callers always receive a number rather than null.
                result != null && result.isSuccessful() && result.response?.data != null -> Result(
                    Pair(result.getContent(),
                        result.getContent().resultObj?.total ?: 0)
                )
                else -> Result(
                    haloError = HaloErrorModule.findError(
                        arrayOf(result?.error?.errorCode ?: ""),
                        HaloDetailScreenModule.get().errorList
                    )
                )
            }
        } else Result(error = IllegalArgumentException("No params provided"))
}
