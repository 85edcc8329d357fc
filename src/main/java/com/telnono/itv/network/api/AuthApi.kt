/*
 * Declares the Retrofit calls for sessions and the user profile. Three login variants POST to the
 * same user/sessions/ path and differ only in the body type, and each returns an ApiResponse2
 * wrapping a Session2. Only these three send the custom AuthRequest header. Logout sends DELETE to
 * the same path.
 */
package com.telnono.itv.network.api

import com.telnono.itv.network.vo.ApiResponse2
import com.telnono.itv.network.vo.user.profile.UserProfile
import com.telnono.itv.network.vo.user.session.Session2
import com.telnono.itv.ui.login.model.LoginByDeviceId
import com.telnono.itv.ui.login.model.LoginByKpnIdBody
import com.telnono.itv.ui.login.model.LoginByTanBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface AuthApi {

    /**
     * No-cache keeps each login attempt from being served from a cached response.
     */
    @Headers("Cache-Control: no-cache", "AuthRequest: manual")
    @POST("user/sessions/")
    fun getSessionByDeviceId(
            @Body body: LoginByDeviceId
    ): Call<ApiResponse2<Session2>>

    @Headers("Cache-Control: no-cache", "AuthRequest: manual")
    @POST("user/sessions/")
    fun getSessionByKpnId(
            @Body body: LoginByKpnIdBody
    ): Call<ApiResponse2<Session2>>


    @Headers("Cache-Control: no-cache", "AuthRequest: manual")
    @POST("user/sessions/")
    fun getSessionByTan(
            @Body body: LoginByTanBody
    ): Call<ApiResponse2<Session2>>

    @GET("user/profile/")
    @Headers("Cache-Control: no-cache")
    fun getProfile(): Call<ApiResponse2<UserProfile>>

    /**
     * The session cookie is passed in by the caller and sent as the Cookie header for this one
     * request.
     */
    @DELETE("user/sessions/")
    @Headers("Cache-Control: no-cache")
    fun logout(@Header("Cookie") cookie: String): Call<ApiResponse2<Any>>


}
