package app.api

import nl.briberel.halo.dtos.auth.CredentialsBody
import nl.briberel.halo.dtos.auth.CredentialsResponse
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Credentials api calls
 */

interface AuthApi {

    /**
     * Login as token service
     */
    @Headers("Cache-Control: no-cache")
    @POST("api/oauth/token#app")
    suspend fun login(@Body credentials: CredentialsBody): CredentialsResponse
}
