package app.api

import nl.briberel.halo.dtos.content.ContentBody
import nl.briberel.halo.dtos.modules.base.HaloBaseModule
import s.z.Body
import s.z.Header
import s.z.Headers
import s.z.POST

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
