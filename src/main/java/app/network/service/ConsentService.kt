/*
 * Reads and writes the user's consent list at USER/CONSENTS, GET returning it and PUT sending a
 * whole ConsentList, with both carrying the same headers.
 */
package app.network.service

import nl.briberel.network.dtos.AvsResponse
import nl.briberel.network.dtos.userdata.ConsentList
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PUT

interface ConsentService {

    @GET("USER/CONSENTS")
    @Headers(
        "Cache-Control: no-cache",
        "Content-Type: application/json",
        "AVSSite: http://www.media-portal.example"
    )
    fun getConsents(): Call<AvsResponse<ConsentList>>

    /**
     * The response is typed as a ConsentList too, so callers can read the stored state from it.
     */
    @PUT("USER/CONSENTS")
    @Headers(
        "Cache-Control: no-cache",
        "Content-Type: application/json",
        "AVSSite: http://www.media-portal.example"
    )
    fun updateConsents(@Body consentList: ConsentList): Call<AvsResponse<ConsentList>>
}
