package com.telnono.itv.network.api

import com.telnono.itv.network.vo.ApiResponse
import com.telnono.itv.network.vo.ContentBaseMetadata
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Tray Api definition.
 */
interface TrayApi {

    /**
     * Get whole linear tv programs from api.
     *
     * @param filters       search query
     * @param sort          EPG sort
     * @param channels       EPG filter channels
     * @return call adapter with epg content response
     */
    @GET("TRAY/SEARCH/PROGRAM?filter_isTvPremiere=true&orderBy=airingStartTime")
    fun searchEpgItems(@Query("query")
                       filters: String,
                       @Query("from")
                       from: Int,
                       @Query("to")
                       to: Int, @Query("filter_startTime")
                       startTime: Long,
                       @Query("filter_endTime")
                       endTime: Long,
                       @Query("sortOrder")
                       sort: String,
                       @Query("dfilter_channels")
                       channels: String,
                       @Query("filter_isCatchUp")
                       isCatchup : Boolean,
                       @Query("filter_fuzzy")
                       fuzzy : Boolean = true): Call<ApiResponse<ContentBaseMetadata>>

    /**
     * Get tray content items for the given path
     * @param path
     *           the path of the tray
     * @return the call to the server
     */
    @GET
    fun getTrayContent(@Url path: String): Call<ApiResponse<ContentBaseMetadata>>

    /**
     * Get whole vod programs from api.
     *
     * @param from                       starting from
     * @param to                         ending at
     * @param dfilter_packages          tariff id
     * @param filter_quality             quality setting
     * @param filter_technicalPackages   technical devices
     * @param filter_categoryId          category
     * @param filter_genres              genres
     * @param orderBy                    order by
     * @param sortOrder                  sort order
     * @param filter_excludedGenres      excluded genres
     * @return call adapter with vod content response
     */
    @GET("TRAY/SEARCH/VOD/?contentSubtype=VOD")
    fun getMovies(@Query("from") from: Int,
                  @Query("to") to: Int,
                  @Query("dfilter_packages") dfilter_packages: String,
                  @Query("filter_quality") filter_quality: String,
                  @Query(value = "filter_technicalPackages", encoded = true) filter_technicalPackages: String,
                  @Query("filter_categoryId") filter_categoryId: Int?,
                  @Query("filter_genres") filter_genres: String,
                  @Query("orderBy") orderBy: String = "activationDate",
                  @Query("sortOrder") sortOrder: String = "desc",
                  @Query("filter_excludedGenres") filter_excludedGenres: String? = null): Call<ApiResponse<ContentBaseMetadata>>

    /**
     * Get whole series programs from api.
     *
     * @param filter_quality           quality filter id
     * @param filter_excludedGenres    excluded categories
     * @param dfilter_packages         user tarrifs
     * @param orderBy                  order by specific field
     * @param sortOrder                order type
     * @return call adapter with ContentBaseMetadata content response
     */
    @GET("TRAY/SEARCH/VOD?filter_contentType=GROUP_OF_BUNDLES&from=0&to=99")
    fun getSeries(@Query("filter_quality") filter_quality: String,
                  @Query("filter_excludedGenres") filter_excludedGenres: String,
                  @Query("dfilter_packages") dfilter_packages: String,
                  @Query("orderBy") orderBy: String,
                  @Query("sortOrder") sortOrder: String): Call<ApiResponse<ContentBaseMetadata>>


    /**
     * Get episodes for the given series.
     *
     * @param filter_parentId    Series parent id
     * @return call adapter with content response
     */
    @GET("TRAY/SEARCH/VOD/?filter_contentType=VOD")
    fun getEpisodes(@Query("filter_parentId") filter_parentId: Long): Call<ApiResponse<ContentBaseMetadata>>

    /**
     * Get episodes for the given series.
     *
     * @param filter_seriesIds    Series ids
     * @param filter_season       season number
     * @return call adapter with content response
     */
    @GET("TRAY/SEARCH/VOD?dfilter_packages=subscription&filter_contentType=VOD&sortOrder=asc&orderBy=episodeNumber")
    fun getEpisodes(@Query("filter_seriesIds") filter_seriesIds: Long,
                    @Query("filter_season") filter_season: Int,
                    @Query("filter_quality") filterQuality : String) : Call<ApiResponse<ContentBaseMetadata>>


    /**
     * Get content that may be related to the user interests or to the current media item.
     * This request respects the quality parental control settings
     * - filter_categoryId: Get only the items in the same categories or superCategories of the given ids
     * - filter_genres: Retrieves only items that contain at least one of the given values (genres = categories)
     */
    @GET("TRAY/SEARCH/VOD/")
    fun getRelatedContent(@Query("contentSubtype", encoded = true) contentSubtype: String = "SERIES,VOD",
                          @Query("contentType", encoded = true) contentType: String = "GROUP_OF_BUNDLES,VOD",
                          @Query("dfilter_packages", encoded = true) dfilter_packages: String = "subscription",
                          @Query("filter_genres", encoded = true) filter_genres: String,
                          @Query("filter_quality", encoded = true) filter_quality: String = "hd"): Call<ApiResponse<ContentBaseMetadata>>

    /**
     * Search VOD content
     * @param queryString : search query
     * @param from : starting from
     * @param to : ending to
     * @param filter_quality : quality
     * @param filter_fuzzy : search term not directly, but lookalike
     * @param filter_contentType : content type filter
     * @param filter_contentSubtype : content subtype filter
     * @return call adapter with vod content response
     */
    @GET("TRAY/SEARCH/VOD?sortOrder=asc")
    fun searchVodContents(@Query("query") queryString: String,
                          @Query("from") from: Int,
                          @Query("to") to: Int,
                          @Query("filter_quality") filter_quality: String,
                          @Query("filter_fuzzy") filter_fuzzy: Boolean = true,
                          @Query("filter_contentType") filter_contentType: String = "VOD,GROUP_OF_BUNDLES",
                          @Query("filter_contentSubtype") filter_contentSubtype: String = "VOD,SERIES"): Call<ApiResponse<ContentBaseMetadata>>


    /**
     * Search VOD content
     * @param queryString : search query
     * @param from : starting from
     * @param to : ending to
     * @param filter_quality : quality
     * @param filter_fuzzy : search term not directly, but lookalike
     * @param filter_contentType : content type filter
     * @param filter_contentSubtype : content subtype filter
     * @return call adapter with vod content response
     */
    @GET("TRAY/SEARCH/VOD?dfilter_packages=subscription&sortOrder=asc")
    fun searchUserVodContents(@Query("query") queryString: String,
                              @Query("from") from: Int,
                              @Query("to") to: Int,
                              @Query("filter_quality") filter_quality: String,
                              @Query("filter_fuzzy") filter_fuzzy: Boolean = true,
                              @Query("filter_contentType") filter_contentType: String = "VOD,GROUP_OF_BUNDLES",
                              @Query("filter_contentSubtype") filter_contentSubtype: String = "VOD,SERIES"): Call<ApiResponse<ContentBaseMetadata>>

}
