/*
 * Fetches a recording's detail by its Long id through the recording service and wraps the response
 * in a Result.
 */
package app.detail.loaders

import app.interactor.BaseInteractor
import app.interactor.Result
import app.net.retry.RetryingCall
import app.network.NetworkModule
import nl.briberel.halo.dtos.modules.HaloDetailScreenModule
import nl.briberel.halo.dtos.modules.core.HaloErrorModule
import nl.briberel.network.dtos.AvsResponse
import nl.briberel.network.dtos.ResultObj
import nl.briberel.network.dtos.recordings.RecordingModel

class LoadRecordingInteractor : BaseInteractor<Long, AvsResponse<ResultObj<RecordingModel>>>() {
    /**
     * A null id yields a plain IllegalArgumentException instead of a halo error.
     */
    override fun execute(param: Long?): Result<AvsResponse<ResultObj<RecordingModel>>> =
        if (param != null) {
            val result = RetryingCall.create(NetworkModule.recordingService
                .getRecordingDetail(param)).parseResponse()
            // A null parse result gives a halo error with an empty code. Otherwise success
            // requires only a non-null resultObj, so, unlike the content and episode loaders, this
            // one never checks the response's success status.
            when (result) {
                null -> Result(
                    haloError = HaloErrorModule.findError(
                        arrayOf(""),
                        HaloDetailScreenModule.get().errorList
                    )
                )
                else -> if (result.response?.data?.resultObj != null
                ) Result(result.getContent()
                ) else Result(
                    haloError = HaloErrorModule.findError(
                        arrayOf(result.error?.errorCode ?: ""),
                        HaloDetailScreenModule.get().errorList
                    )
                )
            }
        } else Result(error = IllegalArgumentException("No params provided"))
}
