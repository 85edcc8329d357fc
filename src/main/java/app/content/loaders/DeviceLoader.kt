/*
 * Fetches the device list through a retrying call and wraps it in a Result; execute just delegates
 * to the companion function.
 */
package app.content.loaders

import app.interactor.BaseInteractor
import app.interactor.Result
import app.net.retry.RetryingCall
import app.network.service.DeviceService
import nl.briberel.halo.dtos.modules.HaloDeviceManagementModule
import nl.briberel.halo.dtos.modules.core.HaloErrorModule
import nl.briberel.network.dtos.userdata.Device
import nl.briberel.network.dtos.userdata.DeviceWrapper

class DeviceLoader (
    private val deviceApi: DeviceService
) : BaseInteractor<Unit, List<Device?>?>() {
    override fun execute(params: Unit?): Result<List<Device?>?> {
       return fetchDevices(deviceApi)
    }

    companion object {
        fun fetchDevices(api: DeviceService) : Result<List<Device?>?> {
           RetryingCall.create(api.getDevices()).parseResponse()?.response?.data?.let {
                val deviceResultWrapper: DeviceWrapper? = it.resultObj
                // A response with data but no devices yields an empty list, not an error.
                return Result(deviceResultWrapper?.devices ?: arrayListOf())
           }
           // Reached when the response or its data is null; the code "0" is looked up in the
           // device-management error list.
           return Result(error = HaloErrorModule.findError(arrayOf("0"), HaloDeviceManagementModule.get().errorList))
        }
    }
}
