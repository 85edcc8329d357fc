package app.api

import nl.briberel.halo.dtos.content.ContentBody
import nl.briberel.halo.dtos.modules.base.HaloBaseModule
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * General content api calls
 */

interface ContentApi {

    /**
     * Search general content
     */
    @Headers("Cache-Control: no-cache")
    @POST("api/generalcontent/instance/search")
    suspend fun searchContent(@Header("Authorization")
                              authorization: String,
                              @Body content: ContentBody): List<HaloBaseModule>
}
