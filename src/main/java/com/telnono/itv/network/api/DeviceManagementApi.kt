/*
 * Lists, renames and deletes the user's registered devices under USER/DEVICES. Each call sends the
 * same fixed no-cache, JSON content type and AVSSite headers. Rename and delete put the device id
 * in the path, and those two return an untyped ApiResponse2.
 */
package com.telnono.itv.network.api

import com.telnono.itv.network.vo.ApiResponse2
import com.telnono.itv.network.vo.DeviceWrapper
import com.telnono.itv.ui.settings.devicemanagement.edit.RenameDeviceBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PUT
import retrofit2.http.Path

interface DeviceManagementApi {

    @Headers("Cache-Control: no-cache", "Content-Type: application/json", "AVSSite: http://www.streamsite.example")
    @GET("USER/DEVICES")
    fun getDevices(): Call<ApiResponse2<DeviceWrapper>>

    /**
     * The new name goes in the JSON body of a PUT to the device's own path.
     */
    @Headers("Cache-Control: no-cache", "Content-Type: application/json", "AVSSite: http://www.streamsite.example")
    @PUT("USER/DEVICES/{deviceId}")
    fun renameDevice(@Path("deviceId") deviceId: String, @Body renameDeviceBody : RenameDeviceBody): Call<ApiResponse2<Any>>

    @Headers("Cache-Control: no-cache", "Content-Type: application/json", "AVSSite: http://www.streamsite.example")
    @DELETE("USER/DEVICES/{deviceId}")
    fun deleteDevice(@Path("deviceId") deviceId: String): Call<ApiResponse2<Any>>

}
