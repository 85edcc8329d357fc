/*
 * Fetches a filtered VOD tray for the related-content section and returns its containers as a list
 * of ContentItemVariant. The filter values in the param are passed straight to getFilteredVod.
 * Success depends only on resultObj being present with at least one container, not on the response
 * status.
 */
package app.detail.loaders

import app.interactor.BaseInteractor
import app.interactor.Result
import app.net.retry.RetryingCall
import app.network.NetworkModule
import app.network.service.TrayApi
import app.catalog.content.ContentItemVariant
import nl.briberel.core.interactor.contentdetails.LoadRelatedInteractorParam
import nl.briberel.halo.dtos.modules.HaloDetailScreenModule
import nl.briberel.halo.dtos.modules.core.HaloErrorModule

class LoadRelatedInteractor(val trayApi: TrayApi = NetworkModule.trayApi) :
    BaseInteractor<LoadRelatedInteractorParam, List<ContentItemVariant>>() {

    /**
     * A null param yields a plain IllegalArgumentException, not a halo error.
     */
    override fun execute(param: LoadRelatedInteractorParam?): Result<List<ContentItemVariant>> =
        if (param != null) {
            val result = RetryingCall.create(trayApi.getFilteredVod(
                param.contentSubtype,
                param.contentType,
                param.packagesFilter,
                param.filteGenres,
                param.filterQuality
            )).parseResponse()
            val data = result?.response?.data?.resultObj
            when {
                data != null -> {
                    when {
                        // An empty container list is treated as an error rather than an empty
                        // success, so callers never receive an empty list. The error code comes
                        // from the response, and when it is null the empty-code lookup is used.
                        data.containers.isNotEmpty() -> Result(
                            data.containers
                        )
                        else -> Result(
                            haloError = HaloErrorModule.findError(
                                arrayOf(result?.error?.errorCode ?: ""),
                                HaloDetailScreenModule.get().errorList
                            )
                        )
                    }
                }
                else -> Result(
                    haloError = HaloErrorModule.findError(
                        arrayOf(result?.error?.errorCode ?: ""),
                        HaloDetailScreenModule.get().errorList
                    )
                )
            }
        } else Result(error = IllegalArgumentException("No params provided"))
}
