/*
 * Lists, renames and removes the user's registered devices, all under USER/DEVICES and all sending
 * the same no-cache, JSON and AVSSite headers. The deviceId path segment picks the device for
 * rename and delete.
 */
package app.network.service

import nl.briberel.network.dtos.AvsResponse
import nl.briberel.network.dtos.EmptyResponse
import nl.briberel.network.dtos.userdata.DeviceWrapper
import nl.briberel.network.dtos.userdata.RenameDeviceBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PUT
import retrofit2.http.Path

interface DeviceService {
    @GET("USER/DEVICES")
    @Headers(
        "Cache-Control: no-cache",
        "Content-Type: application/json",
        "AVSSite: http://www.media-portal.example"
    )
    fun getDevices(): Call<AvsResponse<DeviceWrapper>>

    @PUT("USER/DEVICES/{deviceId}")
    @Headers(
        "Cache-Control: no-cache",
        "Content-Type: application/json",
        "AVSSite: http://www.media-portal.example"
    )
    /**
     * The new name travels in the JSON body while the path names the device, so both are needed;
     * success comes back as an empty payload.
     */
    fun renameDevice(
        @Path("deviceId") deviceId: String,
        @Body body: RenameDeviceBody
    ): Call<AvsResponse<EmptyResponse>>

    @DELETE("USER/DEVICES/{deviceId}")
    @Headers(
        "Cache-Control: no-cache",
        "Content-Type: application/json",
        "AVSSite: http://www.media-portal.example"
    )
    fun deleteDevice(@Path("deviceId") deviceId: String): Call<AvsResponse<EmptyResponse>>
}
