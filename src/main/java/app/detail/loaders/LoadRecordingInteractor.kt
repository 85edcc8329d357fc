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

/**
 * Loads one recording. The param is the id passed to the recording API.
 */
class LoadRecordingInteractor : BaseInteractor<Long, AvsResponse<ResultObj<RecordingModel>>>() {
    override fun load(param: Long?): Result<AvsResponse<ResultObj<RecordingModel>>> =
        if (param != null) {
            val result = RetryingCall.from(NetworkModule.recordingApi()
                .load(param)).execute()
            when (result) {
                // No response at all is looked up under the empty code.
                null -> Result(
                    errorObj = HaloErrorModule.findByCodes(
                        arrayOf(""),
                        HaloDetailScreenModule.getModule().errorList
                    )
                )
                else -> if (result.content?.resultObj != null
                ) Result(result.content
                ) else Result(
                    errorObj = HaloErrorModule.findByCodes(
                        arrayOf(result.error?.code ?: ""),
                        HaloDetailScreenModule.getModule().errorList
                    )
                )
            }
        } else Result(exception = IllegalArgumentException("No params provided"))
}
