package app.api

import nl.briberel.halo.dtos.auth.CredentialsBody
import nl.briberel.halo.dtos.auth.CredentialsResponse
import s.z.Body
import s.z.Headers
import s.z.POST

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
