/*
 * Deletes a device on the server and can clear local user data afterwards. The companion method
 * makes a synchronous retrying call and turns the server's result code into a Boolean. execute
 * wraps that call for the interactor interface.
 */
package app.core.data.usecase.device

import app.interactor.BaseInteractor
import app.interactor.Result
import app.net.retry.RetryingCall
import app.network.NetworkModule
import app.network.service.DeviceService
import nl.briberel.network.interactors.device.DeleteDeviceParams

class DeleteDeviceUseCase constructor(
    private val api: DeviceService = NetworkModule.deviceService,
    private val clearUserData: BaseInteractor<Boolean, Boolean>
) : BaseInteractor<DeleteDeviceParams, Boolean>() {

    companion object {
        fun deleteDevice(api: DeviceService, deviceId: String): Result<Boolean> {
            val resp = RetryingCall.create(api.deleteDevice(deviceId)).parseResponse()
            resp?.response?.data?.let {
                // The match ignores case, so "OK" counts as success. Any other code, or a missing
                // response, gives false.
                return Result(it.resultCode.equals("ok", true))
            }
            return Result(false)

        }
    }

    override fun execute(params: DeleteDeviceParams?): Result<Boolean> {
        params?.let { deleteParams ->
            val result = deleteDevice(api, deleteParams.deviceId)
            // User data is cleared after the delete whatever its outcome, and the call passes
            // along whether favorites should be saved.
            return result.also { if (deleteParams.logout) clearUserData.execute(deleteParams.shouldSaveFavorites) }
        }
        // Null params skip the network call and report false.
        return Result(false)
    }

}
