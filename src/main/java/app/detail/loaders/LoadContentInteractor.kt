/*
 * Fetches the detail of one content item through the content service and wraps it in a Result for
 * the detail screen. execute sends a single request through RetryingCall and accepts only a
 * successful response that carries data. For non-VOD types it also requires the first container's
 * channel to be indexed in EpgChannelManager. Each failure maps an error code to a detail-screen
 * error through HaloErrorModule.findError, and any exception thrown inside is reduced to a lookup
 * with an empty code.
 */
package app.detail.loaders

import app.catalog.content.ContentType
import app.epg.EpgChannelManager
import app.interactor.BaseInteractor
import app.interactor.Result
import app.net.retry.RetryingCall
import app.network.NetworkModule
import app.network.service.ContentService
import nl.briberel.core.interactor.contentdetails.LoadContentInteractorParam
import nl.briberel.halo.dtos.modules.HaloDetailScreenModule
import nl.briberel.halo.dtos.modules.core.HaloErrorModule
import nl.briberel.network.dtos.AvsResponse
import nl.briberel.network.dtos.ResultObj
import nl.briberel.network.dtos.items.ContentModelExtended

class LoadContentInteractor(val contentApi: ContentService = NetworkModule.contentService) :
    BaseInteractor<LoadContentInteractorParam, AvsResponse<ResultObj<ContentModelExtended>>>() {

    override fun execute(param: LoadContentInteractorParam?): Result<AvsResponse<ResultObj<ContentModelExtended>>> {
        return try {
            if (param != null) {
                val result = RetryingCall.create(contentApi.getContentDetail(param.contentType, param.contentId)).parseResponse()
                if (result != null && result.isSuccessful()
                    && result.response?.data != null
                ) {
                    // Non-VOD content is only returned when its channel is known
                    if (ContentType.parse(param.contentType) != ContentType.VOD) {
                        val manager = EpgChannelManager.getInstance()
                        // Only the first container's channel is checked. A missing resultObj, null
                        // containers or null channelId falls back to 0, which is then looked up
                        // like any other id. An empty containers list makes get(0) throw, and that
                        // exception is handled by the catch below.
                        val channelId = result.getContent().resultObj
                            ?.containers?.get(0)?.channelId ?: 0

                        // An unknown channel turns an otherwise successful response into a halo
                        // error. The code comes from result.error, and when that is null the
                        // empty-string lookup is used.
                        if (manager.getIndexedChannel(channelId, false) == null) {
                            return Result(
                                haloError =
                                    HaloErrorModule.findError(
                                        arrayOf(result.error?.errorCode ?: ""),
                                        HaloDetailScreenModule.get().errorList
                                    )
                            )
                        }
                    }
                    return Result(result.getContent())
                }
                // Reached when parseResponse returns null, the response is not successful, or data
                // is null; result can still be null here, hence the safe call.
                return Result(
                    haloError = HaloErrorModule.findError(
                        arrayOf(result?.error?.errorCode ?: ""),
                        HaloDetailScreenModule.get().errorList
                    )
                )
            } else {
                // A null param is reported as a plain error rather than a halo error.
                Result(error = IllegalArgumentException("No params provided"))
            }
        } catch (e: Exception) {
            // Any exception, whether from the request or the channel lookup, ends here with an
            // empty code, so it resolves the same way as a response that carries no error code.
            Result(haloError = HaloErrorModule.findError(arrayOf(""), HaloDetailScreenModule.get().errorList))
        }
    }
}
