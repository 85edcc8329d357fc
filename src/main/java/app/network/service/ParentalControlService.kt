/*
 * Sends a new parental-control PIN as a JSON PinBody with a PUT under user/profile; the server
 * answers with an empty payload.
 */
package app.network.service

import nl.briberel.network.dtos.AvsResponse
import nl.briberel.network.dtos.EmptyResponse
import nl.briberel.network.dtos.parentalcontrol.PinBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.PUT

interface ParentalControlService {
    @PUT("user/profile/parentalcontrol")
    @Headers(
        "Cache-Control: no-cache",
        "Content-Type: application/json"
    )
    fun updateParentalPin(@Body pin: PinBody): Call<AvsResponse<EmptyResponse>>
}
