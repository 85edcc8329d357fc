/*
 * Reads and replaces the user's consents through GET and PUT on the same USER/CONSENTS path. Both
 * calls send identical fixed headers, including the AVSSite header, and both return a
 * ConsentResponse inside ApiResponse2.
 */
package com.telnono.itv.network.api

import com.telnono.itv.network.vo.ApiResponse2
import com.telnono.itv.ui.profile.interactor.ConsentList
import com.telnono.itv.ui.profile.interactor.ConsentResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PUT

interface ConsentApi {

    @Headers("Cache-Control: no-cache", "Content-Type: application/json", "AVSSite: http://www.streamsite.example")
    @GET("USER/CONSENTS")
    fun getConsents(): Call<ApiResponse2<ConsentResponse>>

    @Headers("Cache-Control: no-cache", "Content-Type: application/json", "AVSSite: http://www.streamsite.example")
    @PUT("USER/CONSENTS")
    fun putConsents(@Body consentList: ConsentList): Call<ApiResponse2<ConsentResponse>>
}
