/*
 * Declares the Retrofit calls for playback URLs, user data, details and episodes. Each content
 * type has its own path segment: VOD, LIVE, RECORDING or PROGRAM. The video URL calls take a
 * header map from the caller on top of the fixed headers. The user data GET calls return
 * ApiResponse, while the user data POST calls return ApiResponse2.
 */
package com.telnono.itv.network.api

import com.telnono.itv.network.vo.ApiResponse
import com.telnono.itv.network.vo.ApiResponse2
import com.telnono.itv.network.vo.ContentMetadata
import com.telnono.itv.network.vo.EpisodesModel
import com.telnono.itv.network.vo.VideoUrl
import com.telnono.itv.network.vo.userdata.AssetRights
import com.telnono.itv.ui.recordings.interactor.SetBookmarkBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ContentApi {
    /**
     * The headers map goes out on top of the fixed Cache-Control header; Retrofit rejects null
     * keys or values in it.
     */
    @Headers("Cache-Control: no-cache")
    @GET("CONTENT/VIDEOURL/VOD/{contentId}/{assetId}")
    fun getVideoUrlVod(
        @Path("contentId") contentId: Long,
        @Path("assetId") assetId: Long,
        @Query("deviceId") deviceId: String,
        @Query("isTrailer") isTrailer: Boolean,
        @Query("profile") profile: String,
        @Query("subtitles") subtitles: Boolean,
        @HeaderMap headers : Map<String,String>
    ): Call<ApiResponse2<VideoUrl>>

    /**
     * Only the live variant takes a time query, passed as a preformatted string.
     */
    @Headers("Cache-Control: no-cache", "Legacy: true")
    @GET("CONTENT/VIDEOURL/LIVE/{contentId}/{assetId}")
    fun getVideoUrlLive(
        @Path("contentId") contentId: Long,
        @Path("assetId") assetId: Long,
        @Query("deviceId") deviceId: String,
        @Query("isTrailer") isTrailer: Boolean,
        @Query("profile") profile: String,
        @Query("subtitles") subtitles: Boolean,
        @Query("time") time: String,
        @HeaderMap headers : Map<String,String>
    ): Call<ApiResponse2<VideoUrl>>

    /**
     * Unlike the other video URL calls this one has no isTrailer query, and its profile and
     * subtitles parameters come in a different order, so positional callers must match it.
     */
    @Headers("Cache-Control: no-cache")
    @GET("CONTENT/VIDEOURL/RECORDING/{recId}/{assetId}")
    fun getVideoUrlRecording(
        @Path("recId") recId: Long,
        @Path("assetId") assetId: Long,
        @Query("deviceId") deviceId: String,
        @Query("subtitles") subtitles: Boolean,
        @Query("profile") profile: String,
        @HeaderMap headers : Map<String,String>
    ): Call<ApiResponse2<VideoUrl>>

    @Headers("Cache-Control: no-cache")
    @GET("CONTENT/VIDEOURL/PROGRAM/{contentId}/{assetId}")
    fun getVideoUrlCatchup(
        @Path("contentId") contentId: Long,
        @Path("assetId") assetId: Long,
        @Query("deviceId") deviceId: String,
        @Query("isTrailer") isTrailer: Boolean,
        @Query("profile") profile: String,
        @Query("subtitles") subtitles: Boolean,
        @HeaderMap headers : Map<String,String>
    ): Call<ApiResponse2<VideoUrl>>

    /**
     * Returns AssetRights in the older ApiResponse wrapper for the given deviceId.
     */
    @Headers("Cache-Control: no-cache", "Legacy: true")
    @GET("CONTENT/USERDATA/PROGRAM/{contentId}")
    fun getCatchupUserData(
        @Path("contentId") contentId: Long,
        @Query("deviceId") deviceId: String
    ): Call<ApiResponse<AssetRights>>

    @Headers("Cache-Control: no-cache", "Legacy: true")
    @GET("CONTENT/USERDATA/VOD/{contentId}")
    fun getVodUserData(
        @Path("contentId") contentId: Long,
        @Query("deviceId") deviceId: String
    ): Call<ApiResponse<AssetRights>>

    /**
     * This call sets no Cache-Control header, so caching follows the HTTP client's normal rules;
     * type fills the path segment as given.
     */
    @GET("CONTENT/DETAIL/{type}/{contentId}")
    fun getContentDetails(
            @Path("type") type: String,
            @Path("contentId") contentId: Long
    ): Call<ApiResponse<ContentMetadata>>

    /**
     * contentId is nullable in the signature, but Retrofit throws an IllegalArgumentException when
     * a path value is null, so callers must supply one.
     */
    @Headers("Cache-Control: no-cache", "Legacy: true")
    @POST("CONTENT/USERDATA/LIVE/{contentId}")
    fun stopLiveContent(
        @Body body: SetBookmarkBody,
        @Path("contentId") contentId: Long?
    ):
            Call<ApiResponse2<Any>>

    @Headers("Cache-Control: no-cache", "Legacy: true")
    @POST("CONTENT/USERDATA/VOD/{contentId}")
    fun stopVodContent(
        @Body body: SetBookmarkBody,
        @Path("contentId") contentId: Long?
    ):
            Call<ApiResponse2<Any>>

    @Headers("Cache-Control: no-cache", "Legacy: true")
    @POST("CONTENT/USERDATA/PROGRAM/{contentId}")
    fun stopCatchupContent(
        @Body body: SetBookmarkBody,
        @Path("contentId") contentId: Long?
    ):
            Call<ApiResponse2<Any>>

    /**
     * Reads the episodes for a GROUP_OF_BUNDLES item by its avsId.
     */
    @Headers("Cache-Control: no-cache")
    @GET("CONTENT/DETAIL/GROUP_OF_BUNDLES/{avsId}")
    fun getEpisodes(@Path("avsId")avsId: Long) : Call<ApiResponse<EpisodesModel>>

}
