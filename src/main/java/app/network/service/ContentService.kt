/*
 * Describes the content endpoints used for playback and user data: resolving stream URLs for
 * recordings, programs, live channels and VOD, loading detail records, and reading, saving and
 * deleting bookmarks. Detail and user-data calls decode into ResultObj wrappers, while the
 * video-URL calls return a ContentVideoModel directly inside AvsResponse. A Long id becomes its
 * decimal text in the path, so 42 fills {contentId} as 42.
 */
package app.network.service

import app.bookmarks2.BookmarkInfo
import nl.briberel.network.dtos.AvsResponse
import nl.briberel.network.dtos.EmptyResponse
import nl.briberel.network.dtos.ResultObj
import nl.briberel.network.dtos.items.ContentModelExtended
import nl.briberel.network.dtos.items.EpisodesModel
import nl.briberel.network.dtos.recordings.SetBookmarkBody
import nl.briberel.network.dtos.video.ContentVideoModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ContentService {

    @GET("CONTENT/VIDEOURL/RECORDING/{recId}/{assetId}")
    @Headers("Cache-Control: no-cache")
    fun getRecordingVideoUrl(
        @Path("recId") recordingId: Long,
        @Path("assetId") assetId: Long,
        @Query("deviceId") deviceId: String,
        @Query("subtitles") includeSubtitles: Boolean,
        @Query("profile") profile: String,
        @QueryMap params: Map<String, String>
    ): Call<AvsResponse<ContentVideoModel>>

    @GET("CONTENT/VIDEOURL/PROGRAM/{contentId}/{assetId}")
    @Headers("Cache-Control: no-cache")
    fun getProgramVideoUrl(
        @Path("contentId") contentId: Long,
        @Path("assetId") assetId: Long,
        @Query("deviceId") deviceId: String,
        @Query("profile") profile: String,
        @Query("subtitles") includeSubtitles: Boolean,
        @QueryMap params: Map<String, String>
    ): Call<AvsResponse<ContentVideoModel>>

    /**
     * Only the live lookup takes a timeis query, and it is one of the calls flagged with the
     * Legacy header.
     */
    @GET("CONTENT/VIDEOURL/LIVE/{contentId}/{assetId}")
    @Headers(
        "Cache-Control: no-cache",
        "Legacy: true"
    )
    fun getLiveVideoUrl(
        @Path("contentId") contentId: Long,
        @Path("assetId") assetId: Long,
        @Query("deviceId") deviceId: String,
        @Query("profile") profile: String,
        @Query("subtitles") includeSubtitles: Boolean,
        @Query("timeis") timeis: String,
        @QueryMap params: Map<String, String>
    ): Call<AvsResponse<ContentVideoModel>>

    @GET("CONTENT/VIDEOURL/VOD/{contentId}/{assetId}")
    @Headers("Cache-Control: no-cache")
    fun getVodVideoUrl(
        @Path("contentId") contentId: Long,
        @Path("assetId") assetId: Long,
        @Query("deviceId") deviceId: String,
        @Query("profile") profile: String,
        @Query("subtitles") includeSubtitles: Boolean,
        @QueryMap params: Map<String, String>
    ): Call<AvsResponse<ContentVideoModel>>

    /**
     * This call and getBundleGroupDetail decode to the same EpisodesModel result shape even though
     * the path segment differs, VOD here and GROUP_OF_BUNDLES below.
     */
    @GET("CONTENT/DETAIL/VOD/{avsId}")
    @Headers("Cache-Control: no-cache")
    fun getVodEpisodes(
        @Path("avsId") avsId: Long
    ): Call<AvsResponse<ResultObj<EpisodesModel>>>

    @GET("CONTENT/DETAIL/GROUP_OF_BUNDLES/{avsId}")
    @Headers("Cache-Control: no-cache")
    fun getBundleGroupDetail(
        @Path("avsId") avsId: Long
    ): Call<AvsResponse<ResultObj<EpisodesModel>>>

    /**
     * A deviceId query goes with each user-data read, so callers need the current device id before
     * fetching bookmark info.
     */
    @GET("CONTENT/USERDATA/PROGRAM/{contentId}")
    @Headers(
        "Cache-Control: no-cache",
        "Legacy: true"
    )
    fun getProgramUserData(
        @Path("contentId") contentId: Long,
        @Query("deviceId") deviceId: String,
    ): Call<AvsResponse<ResultObj<BookmarkInfo>>>

    @GET("CONTENT/USERDATA/VOD/{contentId}")
    @Headers(
        "Cache-Control: no-cache",
        "Legacy: true"
    )
    fun getVodUserData(
        @Path("contentId") contentId: Long,
        @Query("deviceId") deviceId: String,
    ): Call<AvsResponse<ResultObj<BookmarkInfo>>>

    /**
     * Unlike its neighbours this call sends no Cache-Control header. The type text fills the first
     * path segment, so type "VOD" with id 7 requests CONTENT/DETAIL/VOD/7, the same path
     * getVodEpisodes uses but decoded as ContentModelExtended.
     */
    @GET("CONTENT/DETAIL/{type}/{contentId}")
    fun getContentDetail(
        @Path("type") type: String,
        @Path("contentId") contentId: Long
    ): Call<AvsResponse<ResultObj<ContentModelExtended>>>


    @POST("CONTENT/USERDATA/LIVE/{contentId}")
    @Headers(
        "Cache-Control: no-cache",
        "Legacy: true",
        "Content-Type: application/json"
    )
    fun saveLiveBookmark(
        @Body bookmarkExtended: SetBookmarkBody,
        @Path("contentId") contentId: Long?
    ): Call<AvsResponse<EmptyResponse>>

    @POST("CONTENT/USERDATA/VOD/{contentId}")
    @Headers(
        "Cache-Control: no-cache",
        "Legacy: true",
        "Content-Type: application/json"
    )
    fun saveVodBookmark(
        @Body bookmarkExtended: SetBookmarkBody,
        @Path("contentId") contentId: Long
    ): Call<AvsResponse<EmptyResponse>>

    @POST("CONTENT/USERDATA/PROGRAM/{contentId}")
    @Headers(
        "Cache-Control: no-cache",
        "Legacy: true",
        "Content-Type: application/json"
    )
    fun saveProgramBookmark(
        @Body bookmarkExtended: SetBookmarkBody,
        @Path("contentId") contentId: Long
    ): Call<AvsResponse<EmptyResponse>>

    /**
     * Both bookmark identifiers are strings placed in the path, and Retrofit URL-encodes them, so
     * a value containing a slash cannot split into extra segments.
     */
    @DELETE("CONTENT/USERDATA/VOD/{contentId}/BOOKMARKS/{bookmarkSetId}/{bookmarkId}")
    @Headers("Cache-Control: no-cache")
    fun deleteVodBookmark(
        @Path("contentId") contentId: Long,
        @Path("bookmarkSetId") bookmarkSetId: String,
        @Path("bookmarkId") bookmarkId: String
    ): Call<AvsResponse<EmptyResponse>>
}
