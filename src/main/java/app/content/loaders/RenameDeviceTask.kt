/*
 * Renames a device through DeviceService in a blocking call and returns the new name or an error
 * wrapped in Result.
 */
package app.content.loaders

import app.interactor.BaseInteractor
import app.interactor.Result
import app.network.NetworkModule
import app.network.service.DeviceService
import nl.briberel.network.dtos.userdata.Device
import nl.briberel.network.dtos.userdata.RenameDeviceBody

class RenameDeviceTask(private val api: DeviceService = NetworkModule.deviceService, private val device: Device) : BaseInteractor<String, String>() {
    override fun execute(param: String?): Result<String> {
        // A null name fails at once, without any network call.
        if (param == null) {
            return Result(error = IllegalArgumentException("Wrong new name for device"))
        }

        // A null deviceId is sent as an empty string. A null body skips to the generic error at
        // the end.
        val result = api.renameDevice(device.deviceId ?: "", RenameDeviceBody.RenameRequestFactory.createRequest(device, param)).execute().body()
        result?.let {
            // A resultCode of "ok" in any letter case counts as success. Any other code uses the
            // server's errorDescription as the exception message.
            if ("ok".equals(result.resultCode, ignoreCase = true)) {
                return Result(data = param)
            } else {
                return Result(error = Exception(result.errorDescription))
            }
        }

        return Result(error = Exception("Error deleting device"))
    }
}
