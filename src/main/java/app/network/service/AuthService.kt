/*
 * Declares the Retrofit endpoints for user sessions and the profile: three login variants, a
 * profile fetch and session deletion. Each method only builds a Call, so nothing is sent until the
 * caller executes or enqueues it, and every result comes wrapped in AvsResponse.
 */
package app.network.service

import nl.briberel.network.dtos.AvsResponse
import nl.briberel.network.dtos.EmptyResponse
import nl.briberel.network.dtos.auth.profile.ProfileResponse
import nl.briberel.network.dtos.auth.session.AuthSessionResponse
import nl.briberel.network.dtos.login.LoginByDeviceId
import nl.briberel.network.dtos.login.LoginByKpnIdBody
import nl.briberel.network.dtos.login.LoginByTanBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface AuthService {
    /**
     * All three login methods POST to the same user/sessions/ path with identical headers, and
     * only the body type differs, so the server tells the login kinds apart by the JSON it
     * receives.
     */
    @POST("user/sessions/")
    @Headers(
        "Cache-Control: no-cache",
        "AuthRequest: manual",
        "Content-Type: application/json"
    )
    fun loginByAccountId(@Body body: LoginByKpnIdBody): Call<AvsResponse<AuthSessionResponse>>

    @GET("user/profile/")
    @Headers("Cache-Control: no-cache")
    fun getProfile(): Call<AvsResponse<ProfileResponse>>

    /**
     * The caller supplies the Cookie header value, so it chooses which session this DELETE ends.
     */
    @DELETE("user/sessions/")
    @Headers("Cache-Control: no-cache")
    fun deleteSession(@Header("Cookie") cookie: String): Call<AvsResponse<EmptyResponse>>

    @POST("user/sessions/")
    @Headers(
        "Cache-Control: no-cache",
        "AuthRequest: manual",
        "Content-Type: application/json"
    )
    fun loginByTan(@Body body: LoginByTanBody): Call<AvsResponse<AuthSessionResponse>>

    @POST("user/sessions/")
    @Headers(
        "Cache-Control: no-cache",
        "AuthRequest: manual",
        "Content-Type: application/json"
    )
    fun loginByDevice(@Body body: LoginByDeviceId): Call<AvsResponse<AuthSessionResponse>>
}
